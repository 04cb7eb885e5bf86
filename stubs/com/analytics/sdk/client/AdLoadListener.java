package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's video-cache listener (the SDK can't be had
 * here).
 */
public interface AdLoadListener {
    void onLoadCompleted();

    void onLoadError(AdError error);
}
