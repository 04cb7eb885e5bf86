/*
 * Shows the logged-in account's avatar, nickname, account id and phone, all read from
 * AccountChecker. The title bar's left button closes the screen.
 */
package com.pelraria.busniess.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.common.view.widget.CircularWithBoxImage;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.yuezou.R;

/**
 * The user's profile: avatar, nickname, account id and bound phone of the logged-in account.
 */
public class PersonalCenterActivity extends BaseActivity {

    /**
     * Opens this screen from any context through ActivityLauncher.
     */
    public static void start(Context context) {
        ActivityLauncher.start(context, PersonalCenterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        TitleBar titleBar = findViewById(R.id.personal_title_bar);
        titleBar.setTitelText(getString(R.string.personal_center_title));
        titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        // The values are read only once here in onCreate, so the screen keeps showing them as they
        // were when it opened.
        AccountChecker checker = AccountChecker.getInstance(this);
        CircularWithBoxImage avatar = findViewById(R.id.personal_avatar);
        ImageLoader.load(this, avatar, checker.getAvatarUrl(), R.drawable.r1);
        ((TextView) findViewById(R.id.personal_nickname)).setText(checker.getNickname());
        ((TextView) findViewById(R.id.personal_account)).setText(checker.getAccountId());
        // A null or empty phone shows the "unbound" string instead of a blank field, because
        // TextUtils.isEmpty treats both cases the same.
        String phone = checker.getPhone();
        ((TextView) findViewById(R.id.personal_phone)).setText(
                TextUtils.isEmpty(phone) ? getString(R.string.personal_phone_unbound) : phone);
    }
}
