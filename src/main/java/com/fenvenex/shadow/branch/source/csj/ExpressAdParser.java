package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a CSJ express ad: the SDK draws it, so only its kind is known.
 */
public class ExpressAdParser {

    public static AdInfo parse(TTNativeExpressAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(ad.getImageMode());
        return info;
    }
}
