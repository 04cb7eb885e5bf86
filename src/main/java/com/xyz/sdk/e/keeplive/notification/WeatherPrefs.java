package com.xyz.sdk.e.keeplive.notification;

import android.content.Context;
import android.content.SharedPreferences;

import com.ellefen.android.device.MokeConfig;

public class WeatherPrefs {

    /**
     * Built once from the application context; later calls ignore the context passed in.
     */
    private static SharedPreferences prefs;

    public static String get(Context context, String key, String def) {
        return prefs(context).getString(key, def);
    }

    public static void put(Context context, String key, String value) {
        // apply() writes to disk asynchronously, but get() sees the new value at once.
        prefs(context).edit().putString(key, value).apply();
    }

    private static SharedPreferences prefs(Context context) {
        if (prefs == null) {
            Context ctx = context.getApplicationContext();
            prefs = ctx.getSharedPreferences(MokeConfig.PREFS_NAME, Context.MODE_PRIVATE);
        }
        return prefs;
    }
}
