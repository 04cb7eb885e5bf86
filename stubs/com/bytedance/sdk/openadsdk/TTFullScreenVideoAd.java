package com.bytedance.sdk.openadsdk;

import android.app.Activity;

import adstandin.PlainAd;

/**
 * Stand-in for the CSJ (Pangle) SDK's full-screen video (the SDK can't be had here): a placeholder
 * "video" shown full screen with a close button.
 */
public class TTFullScreenVideoAd {
    private FullScreenVideoAdInteractionListener listener;

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    /**
     * Only a placeholder screen is shown here; the Pangle SDK plays the ad's video.
     */
    public void showFullScreenVideoAd(Activity activity) {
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

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }
}
