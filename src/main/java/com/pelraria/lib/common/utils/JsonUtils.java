package com.pelraria.lib.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * JSON through one shared Gson. Reads return null (objects) or an empty list (lists) for empty
 * or malformed input instead of throwing.
 */
public final class JsonUtils {

    private static final Gson GSON = new Gson();

    private JsonUtils() {
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** A JSON array as a list of cls. */
    public static <T> List<T> fromJsonList(String json, Class<T> cls) {
        List<T> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<T>();
    }

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    /** A JSON array of strings, e.g. ["a","b"]. */
    public static ArrayList<String> toStringList(String json) {
        return new ArrayList<>(fromJsonList(json, String.class));
    }
}
