package com.pelraria.business.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.storage.cache.CacheStorage;
import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * Prepares the app's key-value stores at process start.
 */
public final class StorageConfig {

    private static final String TAG = "StorageConfig";

    private StorageConfig() {
    }

    /**
     * Opens both preferences files once. Android starts reading a file in the background on its
     * first open, so later reads on the main thread find it loaded. With debug on, the file
     * names and entry counts are logged.
     */
    public static void init(boolean debug) {
        Context context = AppContext.getContext();
        SharedPreferences settings = context.getSharedPreferences(SpStorage.FILE_NAME, Context.MODE_PRIVATE);
        SharedPreferences cache = context.getSharedPreferences(CacheStorage.FILE_NAME, Context.MODE_PRIVATE);
        if (debug) {
            Log.d(TAG, SpStorage.FILE_NAME + ": " + settings.getAll().size() + " entries, "
                    + CacheStorage.FILE_NAME + ": " + cache.getAll().size() + " entries");
        }
    }
}
