package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.api.AdStatusListener;

/**
 * The ad a splash source showed.
 */
public class SplashMaterialAd {
    private final AdInfo adInfo;

    public SplashMaterialAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    /** A splash ad reports no download state, so the listener is not kept. */
    public void addStatusListener(AdStatusListener listener) {
    }
}
