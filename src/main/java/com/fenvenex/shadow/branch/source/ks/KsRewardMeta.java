package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.kwad.sdk.api.KsRewardVideoAd;

/**
 * The data of a KS reward video: a video the SDK plays.
 */
public class KsRewardMeta {

    public static AdInfo create(KsRewardVideoAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(5);
        return info;
    }
}
