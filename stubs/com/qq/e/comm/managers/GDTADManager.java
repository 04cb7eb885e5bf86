package com.qq.e.comm.managers;

import android.content.Context;

/**
 * Stand-in for the GDT (Tencent) ad SDK's entry (the SDK can't be had here): remembers that it was
 * started; ads load only after that.
 */
public final class GDTADManager {
    private static final GDTADManager INSTANCE = new GDTADManager();
    private volatile boolean initialized;

    private GDTADManager() {
    }

    public static GDTADManager getInstance() {
        return INSTANCE;
    }

    public boolean initWith(Context context, String appId) {
        adstandin.PlainAd.track(context);
        initialized = true;
        return true;
    }

    public boolean isInitialized() {
        return initialized;
    }
}
