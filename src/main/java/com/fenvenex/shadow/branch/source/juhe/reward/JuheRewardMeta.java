package com.fenvenex.shadow.branch.source.juhe.reward;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;

/**
 * The data of a juhe reward video: a video the SDK plays.
 */
public class JuheRewardMeta {

    public static AdInfo create() {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(5);
        return info;
    }
}
