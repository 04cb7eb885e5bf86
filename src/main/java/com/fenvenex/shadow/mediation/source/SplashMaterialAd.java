package com.fenvenex.shadow.mediation.source;

import com.fenvenex.shadow.base.WeakRef;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.api.AdStatusListener;

import java.util.HashSet;

/**
 * The ad a splash source showed.
 */
public class SplashMaterialAd {
    private final AdInfo adInfo;
    private final HashSet<WeakRef<AdStatusListener>> statusListeners = new HashSet<>();

    public SplashMaterialAd(AdInfo adInfo) {
        this.adInfo = adInfo;
    }

    public AdInfo getAdInfo() {
        return adInfo;
    }

    public void addStatusListener(AdStatusListener listener) {
        statusListeners.add(new WeakRef<>(listener));
    }
}
