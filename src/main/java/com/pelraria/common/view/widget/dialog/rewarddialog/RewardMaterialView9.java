/*
 * Material view with its own layout, used by RewardDialog for style type 9 inside the container
 * layout of style 5; it returns null as close view until setCloseView runs.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.view.View;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.widget.DialogMaterialView;

public class RewardMaterialView9 extends DialogMaterialView {

    private View closeView;

    public RewardMaterialView9(Context context) {
        super(context);
    }


    @Override
    public View getCloseView() {
        return closeView;
    }

    public void setCloseView(View closeView) {
        this.closeView = closeView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.g2;
    }
}
