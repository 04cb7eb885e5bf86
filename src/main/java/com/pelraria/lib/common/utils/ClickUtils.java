package com.pelraria.lib.common.utils;

import android.os.SystemClock;

/**
 * Click debounce shared by the whole app. All six names are the same check and all answer
 * "true = let the click through": a click passes unless another one passed less than
 * {@link #MIN_INTERVAL_MS} ago, so a fast double tap runs its action once.
 */
public final class ClickUtils {

    /** Minimum time between two accepted clicks. */
    public static final long MIN_INTERVAL_MS = 500L;

    private static long lastClickTime = -MIN_INTERVAL_MS;

    private ClickUtils() {
    }

    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isClickAllowed() {
        return canClick();
    }

    public static boolean isClickValid() {
        return canClick();
    }

    public static boolean isClickable() {
        return canClick();
    }

    public static boolean isFastClick() {
        return canClick();
    }

    public static boolean isValidClick() {
        return canClick();
    }
}
