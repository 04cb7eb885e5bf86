package com.ellefen.android.api.base;

/**
 * Persistent key-value storage of the popup flows. Putting a null string removes the key.
 */
public interface KeyValueStore {

    long getLong(String key, long defValue);

    void putLong(String key, long value);

    String getString(String key, String defValue);

    void putString(String key, String value);

    int getInt(String key, int defValue);

    void putInt(String key, int value);
}
