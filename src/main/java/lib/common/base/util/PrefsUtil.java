/*
 * Keeps a few longs and strings for the ad layer in one private preferences file, opened again
 * from the caller's context on every call; each getter returns the given default when the key is
 * absent, and each setter saves in the background with apply.
 */
package lib.common.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Small values the ad layer keeps between runs (one preferences file).
 */
public final class PrefsUtil {
    private static final String FILE = "xm_ad_prefs";

    private PrefsUtil() {
    }

    /**
     * Going through the application context lets any caller, whether an activity or a service,
     * reach the same file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static long getLong(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void putLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }
}
