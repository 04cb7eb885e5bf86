package com.fenvenex.shadow.mediation;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.AdSdkHelper;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdRequest;

import app.device.info.DeviceInfo;

/**
 * The ad mediation: {@link #init} sets up the runtime with the host's services, then the SDK
 * sources are registered in {@link #getSourceRegistry()}, and the app loads slots through
 * {@link #loadAd}.
 */
public final class AdMediation {
    private static volatile AdMediation instance;

    private final SourceRegistry registry;

    private AdMediation(SourceRegistry registry) {
        this.registry = registry;
    }

    public static synchronized void init(MediationConfig config) {
        AdSdkHelper runtime = new AdSdkHelper(config.getApplication(), config.getConfigProvider(),
                config.getImageLoader(), config.getHttpStack(), config.getAppInfoProvider(),
                config.getMediationSelector());
        AdSdk.init(runtime);
        ActivityTracker.init(config.getApplication());
        instance = new AdMediation(new SourceRegistry(config.getApplication(), config.getMediationSelector(),
                config.getConfigProvider(), config.isDebug()));
        DeviceInfo.initOaid(config.getApplication());
    }

    /** The registry of SDK loaders; null before {@link #init}. */
    public static SourceRegistry getSourceRegistry() {
        AdMediation m = instance;
        return m == null ? null : m.registry;
    }

    /** The mediation; null before {@link #init}. */
    public static AdMediation getInstance() {
        return instance;
    }

    /** Loads an ad for the slot (see {@link SourceRegistry#load}). */
    public <T> void loadAd(String slot, AdRequest request, AdLoadListener<T> listener) {
        registry.load(slot, request, listener);
    }
}
