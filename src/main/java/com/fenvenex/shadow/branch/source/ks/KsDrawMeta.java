package com.fenvenex.shadow.branch.source.ks;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.kwad.sdk.api.KsDrawAd;

/**
 * The data of a KS draw ad: a vertical video the SDK draws.
 */
public class KsDrawMeta {

    public static AdInfo create(KsDrawAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(7);
        return info;
    }
}
