package com.analytics.sdk.client.video;

import com.analytics.sdk.client.AdError;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's reward video listener (the SDK can't be had
 * here).
 */
public interface RewardVideoAdListener {
    void onAdLoaded(RewardAdController controller);

    void onAdShow();

    void onAdExposure();

    void onAdClicked();

    void onAdVideoCompleted();

    void onAdReward();

    void onAdDismissed();

    void onAdError(AdError error);
}
