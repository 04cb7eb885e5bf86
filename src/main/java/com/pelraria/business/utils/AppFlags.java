package com.pelraria.business.utils;

import android.app.ActivityManager;

/**
 * Process-wide flags.
 */
public final class AppFlags {

    /** True while the new-user dialog is on screen; other reward popups wait for it. */
    public static boolean isDialogShowing;

    private AppFlags() {
    }

    /**
     * True when the app is driven by an automated monkey rather than a person; the ad layer then
     * treats the user as not normal.
     */
    public static boolean isRestricted() {
        return ActivityManager.isUserAMonkey();
    }

    /** Reward popups may show unless the new-user dialog is showing. */
    public static boolean isRewardEnabled() {
        return !isDialogShowing;
    }
}
