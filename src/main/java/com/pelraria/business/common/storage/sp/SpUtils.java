package com.pelraria.business.common.storage.sp;

import android.content.Context;

/**
 * Context-taking access to the same preferences file as {@link SpStorage}, for code that runs
 * with a context at hand (notifications, worker threads).
 */
public final class SpUtils {

    private SpUtils() {
    }

    /** Returns "" when the key is not stored. */
    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    public static String getString(Context context, String key, String defValue) {
        return SpStorage.prefs(context).getString(key, defValue);
    }

    /** Returns 0 when the key is not stored. */
    public static int getInt(Context context, String key) {
        return SpStorage.prefs(context).getInt(key, 0);
    }

    public static void putString(Context context, String key, String value) {
        SpStorage.prefs(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        SpStorage.prefs(context).edit().putInt(key, value).apply();
    }
}
