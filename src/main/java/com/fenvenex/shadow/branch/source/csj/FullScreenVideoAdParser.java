package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a CSJ full-screen video: a video the SDK plays.
 */
public class FullScreenVideoAdParser {

    public static AdInfo parse(TTFullScreenVideoAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(5);
        return info;
    }
}
