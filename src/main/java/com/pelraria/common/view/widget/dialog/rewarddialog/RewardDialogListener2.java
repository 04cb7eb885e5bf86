package com.pelraria.common.view.widget.dialog.rewarddialog;

import com.fenvenex.shadow.mediation.source.LoadMaterialError;

/**
 * Hears RewardDialogs.loadAdWithCallback: the dialog with its ad was shown (the reward is earned),
 * it was closed, or no ad could be loaded.
 */
public interface RewardDialogListener2 {

    void onRewarded();

    void onClosed();

    void onLoadFailed(LoadMaterialError error);
}
