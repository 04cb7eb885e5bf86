/*
 * A reward dialog that keeps the base behaviour with a different layout; createDialogForType picks
 * it for style 2.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;

import com.pelraria.yuezou.R;

public class SimpleRewardDialog extends BaseRewardDialog {

    public SimpleRewardDialog(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cg;
    }
}
