package com.analytics.sdk.client.feedlist;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.NativeAdData;

import java.util.List;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's feed load listener (the SDK can't be had here).
 */
public interface FeedListNativeAdListener {
    void onAdLoaded(List<NativeAdData> ads);

    void onAdError(AdError error);
}
