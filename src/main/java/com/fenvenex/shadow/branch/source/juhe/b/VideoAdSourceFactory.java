package com.fenvenex.shadow.branch.source.juhe.b;

import com.analytics.sdk.client.NativeAdData;
import com.fenvenex.shadow.branch.source.juhe.c.FeedAdSourceFactory;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a juhe video ad: a feed ad's.
 */
public class VideoAdSourceFactory {

    public static AdInfo createSource(NativeAdData data) {
        return FeedAdSourceFactory.createSource(data);
    }
}
