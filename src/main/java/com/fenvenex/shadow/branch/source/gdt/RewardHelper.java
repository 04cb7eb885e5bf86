package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

/**
 * The data of a GDT reward video: a video the SDK plays.
 */
public class RewardHelper {

    public static AdInfo parse(RewardVideoAD ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(5);
        return info;
    }
}
