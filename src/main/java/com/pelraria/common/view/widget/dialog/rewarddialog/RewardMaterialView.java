/*
 * Supplies DialogMaterialView with a layout resource and the close view that RewardDialog passes
 * to setCloseView; getCloseView returns null until that call. The constructors chain down to the
 * three-argument one, so each of them reaches the same superclass constructor.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.widget.DialogMaterialView;

public class RewardMaterialView extends DialogMaterialView {

    private View closeView;

    public RewardMaterialView(Context context) {
        this(context, null);
    }

    public RewardMaterialView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RewardMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        return R.layout.fy;
    }
}
