package com.kwad.sdk.api;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's reward video (the SDK can't be had here): a placeholder
 * "video" shown full screen; played to the end it verifies the reward, closed earlier it does not.
 */
public class KsRewardVideoAd {
    private RewardAdInteractionListener listener;

    public void setBidEcpm(int ecpm) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /** Shows the video; the play settings may be null. */
    public void showRewardVideoAd(Activity activity, Object playConfig) {
        PlainAd.showFullScreen(activity, "快手示例广告", true, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                listener.onVideoPlayStart();
            }

            @Override
            public void onClick() {
                listener.onAdClicked();
            }

            @Override
            public void onComplete() {
                listener.onVideoPlayEnd();
                listener.onRewardVerify();
            }

            @Override
            public void onClose(boolean completed) {
                listener.onPageDismiss();
            }
        });
    }

    public int getECPM() {
        return 0;
    }

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onVideoPlayEnd();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayStart();

        void onPageDismiss();

        void onRewardVerify();
    }
}
