package com.analytics.sdk.client.video;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's loaded reward video (the SDK can't be had
 * here): shown once, full screen; played to the end it grants the reward, closed earlier it does
 * not.
 */
public class RewardAdController {
    private final RewardVideoAdListener listener;
    private boolean shown;

    public RewardAdController(RewardVideoAdListener listener) {
        this.listener = listener;
    }

    /** False when the video was shown already or the activity is gone. */
    public boolean showAd(Activity activity) {
        if (shown || activity == null || activity.isFinishing()) {
            return false;
        }
        shown = true;
        PlainAd.showFullScreen(activity, "聚合示例广告", true, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
                listener.onAdExposure();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onComplete() {
                listener.onAdVideoCompleted();
                listener.onAdReward();
            }

            @Override
            public void onClose(boolean completed) {
                listener.onAdDismissed();
            }
        });
        return true;
    }

    public String getECPMLevel() {
        return "";
    }
}
