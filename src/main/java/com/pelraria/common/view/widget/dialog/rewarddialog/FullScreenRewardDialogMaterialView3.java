/*
 * Supplies BaseMaterialView with layout R.layout.cw and fills two labels in it from a big-image
 * ad. One is a fixed confirm label; the other is an action label that depends on the kind of ad.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class FullScreenRewardDialogMaterialView3 extends BaseMaterialView {
    public FullScreenRewardDialogMaterialView3(Context context) {
        super(context);
    }

    public FullScreenRewardDialogMaterialView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRewardDialogMaterialView3(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(BigImageAdMaterial data) {
        TextView actionView = (TextView) findViewById(R.id.a7);
        TextView confirmView = findViewById(R.id.a8);
        // The confirm view is optional in the layout and is skipped when absent.
        if(confirmView != null) {
            confirmView.setText("是");
        }
        if (data != null) {
            // App ads get "立即下载" and others get "打开链接"; null data leaves the action label as the
            // layout set it.
            actionView.setText(data.isAppAd() ? "立即下载" : "打开链接");
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.cw;
    }
}
