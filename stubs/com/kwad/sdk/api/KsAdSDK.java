package com.kwad.sdk.api;

import android.content.Context;

import adstandin.PlainAd;

/**
 * Stand-in for the KS (Kuaishou) ad SDK's entry (the SDK can't be had here): init, then the loader
 * (null before init).
 */
public final class KsAdSDK {
    private static KsLoadManager loadManager;

    private KsAdSDK() {
    }

    public static synchronized boolean init(Context context, SdkConfig config) {
        PlainAd.track(context);
        if (loadManager == null) {
            loadManager = new KsLoadManager(context.getApplicationContext());
        }
        return true;
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
