package com.pelraria.lib.common.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * One shared Handler on the main looper. get(), getHandler() and getInstance() are the same.
 */
public final class MainHandler {

    private static Handler handler;

    private MainHandler() {
    }

    public static synchronized Handler get() {
        Looper main = Looper.getMainLooper();
        // A new main looper (a new test process in Robolectric) gets a new handler.
        if (handler == null || handler.getLooper() != main) {
            handler = new Handler(main);
        }
        return handler;
    }

    public static Handler getHandler() {
        return get();
    }

    public static Handler getInstance() {
        return get();
    }

    public static void post(Runnable runnable) {
        get().post(runnable);
    }
}
