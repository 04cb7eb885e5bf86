/*
 * The contract that RewardDialogs uses to configure any reward dialog with data, a listener,
 * reporting and a style, and then to call showAd, which returns a success flag.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.DialogInterface;

import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

public interface RewardDialogView {
    void setRewardCoins(int style);

    void setListener(RewardDialogListener listener);

    void setData2(RewardDialogData data);

    void setReportEnabled(boolean enabled);

    boolean showAd(BigImageAdMaterial adMaterial);

    void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener);

}
