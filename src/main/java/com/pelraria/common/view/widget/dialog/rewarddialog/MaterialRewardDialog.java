/*
 * A reward dialog variant with its own layout; after showAd, it passes the ad material to the
 * display view when that view is a FullScreenRewardDialogMaterialView3.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;

import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.display.MaterialDisplayView;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public class MaterialRewardDialog extends BaseRewardDialog {

    public MaterialRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected void bindMaterial(MaterialDisplayView displayView, BigImageAdMaterial material) {
        // Any other display view type leaves the material unbound; the material may be null when
        // showAd received none.
        if (displayView instanceof FullScreenRewardDialogMaterialView3) {
            FullScreenRewardDialogMaterialView3 materialView3 = (FullScreenRewardDialogMaterialView3) displayView;
            materialView3.setData(material);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ch;
    }
}
