package com.pelraria.business.common.storage.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelraria.business.AppContext;

/**
 * String cache kept apart from the app settings: its own preferences file, so keys chosen by
 * web pages cannot overwrite the app's own keys.
 */
public final class CacheStorage {

    /** Name of the preferences file. */
    public static final String FILE_NAME = "yuezou_cache";

    private static final CacheStorage INSTANCE = new CacheStorage();

    private CacheStorage() {
    }

    public static CacheStorage getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        return AppContext.getContext().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
