package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the CSJ (Pangle) SDK's reward video (the SDK can't be had here): a placeholder
 * "video" shown full screen; played to the end it verifies the reward, closed earlier it is
 * skipped.
 */
public class TTRewardVideoAd {
    private RewardAdInteractionListener listener;

    public int getRewardVideoAdType() {
        return 0;
    }

    public int getInteractionType() {
        return 3;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only a placeholder screen shows here; the Pangle SDK plays the ad's video.
     */
    public void showRewardVideoAd(Activity activity) {
        PlainAd.showFullScreen(activity, "穿山甲示例广告", true, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                listener.onAdShow();
            }

            @Override
            public void onClick() {
                listener.onAdVideoBarClick();
            }

            @Override
            public void onComplete() {
                listener.onVideoComplete();
                // Reward is fixed here; the Pangle SDK reports the one set for the code id.
                listener.onRewardVerify(true, 1, "奖励", 0, "");
            }

            @Override
            public void onClose(boolean completed) {
                if (!completed) {
                    listener.onSkippedVideo();
                }
                listener.onAdClose();
            }
        });
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg);

        void onSkippedVideo();
    }
}
