/*
 * Material view with its own layout, used by RewardDialog for style type 8, which pairs it with
 * 5dp side padding instead of 21dp. getCloseView returns null until setCloseView runs, and all
 * constructors chain to the three-argument one.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.widget.DialogMaterialView;

public class RewardMaterialView8 extends DialogMaterialView {

    private View closeView;

    public RewardMaterialView8(Context context) {
        this(context, null);
    }

    public RewardMaterialView8(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardMaterialView8(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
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
        return R.layout.g1;
    }
}
