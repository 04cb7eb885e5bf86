package com.pelraria.business.common.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelraria.business.AppContext;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's key-value store: static access to one SharedPreferences file of the application
 * context. Writes use apply(), so a read right after a write already sees the new value.
 */
public final class SpStorage {

    /** Name of the preferences file; SpUtils reads and writes the same file. */
    public static final String FILE_NAME = "yuezou_sp";

    private SpStorage() {
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences prefs() {
        return prefs(AppContext.getContext());
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static long getLong(String key, long defValue) {
        return prefs().getLong(key, defValue);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * Reads a map stored by {@link #putMap}; never null (empty when nothing or no valid JSON is
     * stored).
     */
    public static Map<String, String> getMap(String key) {
        String json = prefs().getString(key, null);
        Map<String, String> map = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                map = new Gson().fromJson(json, new TypeToken<HashMap<String, String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return map != null ? map : new HashMap<String, String>();
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    /** Stores the map as one JSON object string. */
    public static void putMap(String key, Map<String, String> map) {
        putString(key, new Gson().toJson(map));
    }
}
