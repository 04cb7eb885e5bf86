/*
 * Backs the key-value store with the private MokeConfig preferences file, the same file
 * ProcessState writes. Each write uses a fresh editor with apply, so the value is visible in
 * memory at once but reaches disk later.
 */
package com.ellefen.android.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.device.MokeConfig;

/**
 * The KeyValueStore of the app: the preferences file of MokeConfig.
 */
class PrefsKeyValueStore implements KeyValueStore {

    private final SharedPreferences prefs;

    PrefsKeyValueStore(Context context) {
        prefs = context.getSharedPreferences(MokeConfig.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Override
    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }

    @Override
    public void putLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // A null string removes the key instead of storing it, so a later getString returns the
        // caller's default.
        if (value == null) {
            prefs.edit().remove(key).apply();
        } else {
            prefs.edit().putString(key, value).apply();
        }
    }

    @Override
    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    @Override
    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
