/*
 * A listener base whose canShowAd always returns true, so showAd never refuses.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

public abstract class RewardListenerBase implements RewardDialogListener {

    @Override
    public boolean canShowAd() {
        return true;
    }

}
