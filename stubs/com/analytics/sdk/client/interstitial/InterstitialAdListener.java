package com.analytics.sdk.client.interstitial;

import com.analytics.sdk.client.AdController;
import com.analytics.sdk.client.AdError;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's interstitial listener (the SDK can't be had
 * here).
 */
public interface InterstitialAdListener {
    void onAdLoaded(AdController controller);

    void onAdExposure();

    void onAdShow();

    void onAdError(AdError error);

    void onAdDismissed();

    void onAdClicked();

    void onAdVideoPlay();

    void onAdVideoComplete();
}
