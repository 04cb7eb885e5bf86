/*
 * Supplies the ad material view, choosing its layout on each call from LockUiUtil.isLargeStyle():
 * the full-size layout in large style and the small layout otherwise.
 */
package com.ellefen.android.ui;

import android.content.Context;

import com.ellefen.android.util.LockUiUtil;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.MaterialView;

public class LargeMaterialView extends MaterialView {
    public LargeMaterialView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        if (LockUiUtil.isLargeStyle()) {
            return R.layout.moke_screen_material_view;
        }
        return R.layout.moke_screen_small_material_view;
    }
}
