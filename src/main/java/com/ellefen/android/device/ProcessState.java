package com.ellefen.android.device;

import android.content.Context;

/**
 * State one process writes for the others to read, in the preferences file of MokeConfig.
 */
public final class ProcessState {

    private ProcessState() {
    }

    public static void set(Context context, String key, String value) {
        context.getSharedPreferences(MokeConfig.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putString(key, value).commit();
    }
}
