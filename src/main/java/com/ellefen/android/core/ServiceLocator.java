package com.ellefen.android.core;

import android.content.Context;

import com.ellefen.android.api.FrequencyCapPolicy;
import com.ellefen.android.api.ad.service.AdConfigService;
import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.api.base.StateChecker;
import com.ellefen.android.config.remote.RemoteConfigManager;
import com.ellefen.android.system.keyevent.KeyEventDispatcher;
import com.fenvenex.shadow.base.AdSdk;
import com.pelraria.business.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The popup flows' services, each made on first use: storage, the key-event dispatcher, the remote
 * config (which is also the frequency cap) and the state check.
 */
public final class ServiceLocator {

    private static final Map<Class<?>, Object> services = new HashMap<>();
    private static Context owner;

    private ServiceLocator() {
    }

    public static synchronized <T> T get(Class<T> type) {
        // A new application context (a new process under Robolectric) gets new services.
        if (owner != AppContext.getContext()) {
            services.clear();
            owner = AppContext.getContext();
        }
        Object service = services.get(type);
        if (service == null) {
            service = create(type);
            services.put(type, service);
        }
        return type.cast(service);
    }

    private static Object create(Class<?> type) {
        Context context = AppContext.getContext();
        if (type == KeyValueStore.class) {
            return new PrefsKeyValueStore(context);
        }
        if (type == KeyEventDispatcher.class) {
            return new KeyEventDispatcher(context);
        }
        if (type == AdConfigService.class || type == FrequencyCapPolicy.class
                || type == RemoteConfigManager.class) {
            Object manager = services.get(RemoteConfigManager.class);
            if (manager == null) {
                manager = new RemoteConfigManager(AdSdk.getInstance().getAdConfig().getExtraConfig());
                services.put(RemoteConfigManager.class, manager);
            }
            return manager;
        }
        if (type == StateChecker.class) {
            // A popup is held back while another ad is on screen.
            return new StateChecker() {
                @Override
                public boolean isBlocked() {
                    return AdState.showing.get();
                }
            };
        }
        throw new IllegalArgumentException("no service " + type.getName());
    }
}
