package com.ellefen.android.c.c.launch;

import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.core.ServiceLocator;

/**
 * Keeps the time of the last lock-screen ad show.
 */
public final class ShowGate {

    static final String KEY_LAST_SHOW = "moke_lock_last_show";

    private ShowGate() {
    }

    public static void recordShow() {
        ServiceLocator.get(KeyValueStore.class).putLong(KEY_LAST_SHOW, System.currentTimeMillis());
    }
}
