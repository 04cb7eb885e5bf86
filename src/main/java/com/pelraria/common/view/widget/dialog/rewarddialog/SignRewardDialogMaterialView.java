/*
 * Supplies BaseMaterialView with layout R.layout.g9 and lets the caller choose which view acts as
 * the close control.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;

public class SignRewardDialogMaterialView extends BaseMaterialView {
    /**
     * Null until setCloseView is called, so getCloseView returns null before then.
     */
    private View closeView;

    public SignRewardDialogMaterialView(Context context) {
        super(context);
    }

    public SignRewardDialogMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SignRewardDialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The view passed here is what getCloseView returns; it is only stored, not added to the
     * layout.
     */
    public void setCloseView(View view) {
        this.closeView = view;
    }

    @Override
    public View getCloseView() {
        return closeView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.g9;
    }
}
