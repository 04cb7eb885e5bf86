/*
 * Supplies BaseMaterialView with layout R.layout.cu for a full-screen reward dialog's ad material
 * and reports no info bar.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.util.AttributeSet;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.BaseMaterialView;
import com.fenvenex.shadow.mediation.display.widget.InfoBar;

public class FullScreenRewardDialogMaterialView extends BaseMaterialView {
    public FullScreenRewardDialogMaterialView(Context context) {
        super(context);
    }

    public FullScreenRewardDialogMaterialView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenRewardDialogMaterialView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
    @Override
    public int getLayoutId() {
        return R.layout.cu;
    }

    @Override
    public InfoBar getInfoBar() {
        // Returns null, so callers of getInfoBar get no info bar from this view.
        return null;
    }
}
