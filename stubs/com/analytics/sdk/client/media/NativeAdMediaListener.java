package com.analytics.sdk.client.media;

import com.analytics.sdk.client.AdError;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's video listener (the SDK can't be had here).
 */
public interface NativeAdMediaListener {
    void onVideoLoading();

    void onVideoLoaded(int videoDuration);

    void onVideoError(AdError error);

    void onVideoReady();

    void onVideoStart();

    void onVideoPause();

    void onVideoResume();

    void onVideoCompleted();

    void onVideoInit();

    void onVideoStop();

    void onVideoClicked();
}
