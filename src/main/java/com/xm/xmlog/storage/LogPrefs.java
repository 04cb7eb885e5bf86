/*
 * Reads and writes the log SDK's flags and strings through one private preferences file, reopened
 * from the common SDK's context on each call; writes use apply, so they reach disk in the
 * background while later reads in this process see them at once.
 */
package com.xm.xmlog.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.xm.xmcommon.core.XMCommon;

/**
 * The log SDK's preferences (file "xm_log").
 */
public class LogPrefs {
    private static final LogPrefs INSTANCE = new LogPrefs();

    public static LogPrefs getInstance() {
        return INSTANCE;
    }

    public boolean getBoolean(String key, Boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /**
     * This throws until the common SDK has stored its context, because getContext is null before
     * then.
     */
    private static SharedPreferences prefs() {
        return XMCommon.getContext().getSharedPreferences("xm_log", Context.MODE_PRIVATE);
    }
}
