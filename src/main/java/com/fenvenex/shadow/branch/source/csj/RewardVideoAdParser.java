package com.fenvenex.shadow.branch.source.csj;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a CSJ reward video: a video the SDK plays.
 */
public class RewardVideoAdParser {

    public static AdInfo parse(TTRewardVideoAd ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(5);
        return info;
    }
}
