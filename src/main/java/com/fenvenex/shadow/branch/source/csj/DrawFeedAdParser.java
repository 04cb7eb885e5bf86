package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a CSJ draw (vertical video) ad: a feed ad's.
 */
public class DrawFeedAdParser {

    public static AdInfo parse(TTDrawFeedAd ad) {
        return FeedAdParser.parse(ad);
    }
}
