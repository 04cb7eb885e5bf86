/*
 * Callbacks from RewardDialog for its two buttons, plus an ad veto.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

public interface RewardDialogListener {

    void onClose();

    void onConfirm();

    boolean canShowAd();

}
