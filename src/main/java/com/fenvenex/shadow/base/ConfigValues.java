/*
 * Parses text such as "a:1;b:2;" into a key-to-value map; getString returns the stored value, or
 * the default when the key is absent or the text was null or empty.
 */
package com.fenvenex.shadow.base;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings given as "key:value;key:value;" text (the host's lock-screen settings).
 */
public class ConfigValues {
    private final Map<String, String> values = new HashMap<>();

    public ConfigValues(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        for (String pair : text.split(";")) {
            int colon = pair.indexOf(':');
            // A pair needs a colon after at least one character, so "a:1;:2;b" keeps only a→1;
            // keys and values are trimmed, and a later duplicate key overwrites the earlier one.
            if (colon > 0) {
                values.put(pair.substring(0, colon).trim(), pair.substring(colon + 1).trim());
            }
        }
    }

    public String getString(String key, String defaultValue) {
        String value = values.get(key);
        return value != null ? value : defaultValue;
    }
}
