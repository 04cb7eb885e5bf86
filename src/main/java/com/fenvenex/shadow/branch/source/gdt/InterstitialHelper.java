package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.branch.source.baidu.AdInfoImpl;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;

/**
 * The data of a GDT interstitial: the SDK draws it, so only its kind is known.
 */
public class InterstitialHelper {

    public static AdInfo parse(UnifiedInterstitialAD ad) {
        AdInfo info = new AdInfoImpl();
        info.setMaterialType(3);
        return info;
    }
}
