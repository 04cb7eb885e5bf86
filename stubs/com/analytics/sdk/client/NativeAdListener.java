package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's native-ad listener (the SDK can't be had here).
 */
public interface NativeAdListener {
    void onADClicked();

    void onADExposed();

    void onAdError(AdError error);

    void onADStatusChanged();
}
