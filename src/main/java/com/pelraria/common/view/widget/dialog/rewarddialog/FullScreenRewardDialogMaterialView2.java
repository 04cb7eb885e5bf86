/*
 * Supplies BaseMaterialView with layout R.layout.cv and otherwise keeps all of the base class's
 * behavior; the three constructors only pass their arguments through.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;

public class FullScreenRewardDialogMaterialView2 extends BaseMaterialView {
    public FullScreenRewardDialogMaterialView2(Context context) {
        super(context);
    }

    public FullScreenRewardDialogMaterialView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRewardDialogMaterialView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.cv;
    }
}
