/*
 * Stands in for the reward dialog without showing one. showAd ignores the ad material, asks the
 * listener whether it may go on, shows a toast built from the data given to setData2 and then
 * reports close at once. setData2 must come before showAd, because a null config makes
 * buildMessage throw; the other setters do nothing.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.common.reminder.TipView;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;

/**
 * 弹窗控制
 * 1. 无广告，只抛土司
 */
public class RewardDialogController implements RewardDialogView {

    private RewardDialogData config;

    private RewardDialogListener stateListener;

    @Override
    public boolean showAd(BigImageAdMaterial bigImageAd) {
        // A missing listener never blocks; false is returned only when the listener refuses.
        if (stateListener != null && !stateListener.canShowAd()) {
            return false;
        }
        ToastUtils.show(TipView.createTipView(buildMessage(AppContext.getContext(), config)));
        if (stateListener != null) {
            stateListener.onClose();
        }
        return true;
    }

    @Override
    public void setData2(RewardDialogData config) {
        this.config = config;
    }

    @Override
    public void setReportEnabled(boolean enabled) {

    }

    @Override
    public void setRewardCoins(int rewardCoins) {

    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {

    }

    @Override
    public void setListener(RewardDialogListener stateListener) {
        this.stateListener = stateListener;
    }

    /**
     * A non-empty title wins. Otherwise min 10 with max 50 uses the range string, min 0 with max
     * 50 the max-only string, and min 5 with max 0 the min-only string; the min-only string is
     * also used when both are 0 or less.
     */
    private String buildMessage(Context context, RewardDialogData config) {
        if (!TextUtils.isEmpty(config.titleText)) {
            return config.titleText;
        }
        String msg;
        Resources rs = context.getResources();
        if (config.rewardMin > 0 && config.rewardMax > 0) {
            msg = rs.getString(R.string.fs, config.rewardMin, config.rewardMax);
        } else if (config.rewardMax > 0) {
            msg = rs.getString(R.string.ef, config.rewardMax);
        } else {
            msg = rs.getString(R.string.fu, config.rewardMin);
        }
        return msg;
    }
}
