/*
 * Shows a title bar with a back action and two rows: one starts AccountAppealActivity, the other
 * opens ApiUrls.fullscreenTransparentUrl through H5Navigator. Clicks go through ClickUtils first.
 */
package com.pelraria.busniess.mine.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

public class AccountSecurityActivity extends BaseActivity implements View.OnClickListener{
    private TitleBar titleBar;
    private RelativeLayout helpRow;
    private RelativeLayout appealRow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);
        initViews();
    }

    private void initViews() {
        titleBar = findViewById(R.id.xs);
        titleBar.setTitelText(getString(R.string.b2));
        titleBar.setRightBtnVisible(false);
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });

        helpRow = findViewById(R.id.rw);
        appealRow = findViewById(R.id.rv);

        // Both rows share this activity as their listener, so onClick tells them apart by id.
        helpRow.setOnClickListener(this);
        appealRow.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks rejected by ClickUtils.isValidClick return before any navigation.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        // Dispatch is by the ids bound in initViews: rv is appealRow and rw is helpRow; any other
        // id does nothing.
        switch (v.getId()) {
            case R.id.rv:
                ActivityLauncher.start(this, AccountAppealActivity.class);
                break;
            case R.id.rw:
                H5Navigator.startH5(this, ApiUrls.fullscreenTransparentUrl);
                break;
            default:
                break;
        }
    }
}
