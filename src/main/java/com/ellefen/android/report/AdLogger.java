package com.ellefen.android.report;

import com.pelraria.business.report.EventTracker;

/**
 * Reports the popup flow's steps and the lock-screen ads' shows and clicks as statistics events.
 */
public final class AdLogger {

    private AdLogger() {
    }

    /**
     * One step of the task-complete popup flow: 1 started, 2 closed, 3 cancelled or failed,
     * 5 big-image dialog shown, 6 reward video shown, 8 interstitial shown.
     */
    public static void logEvent(int step) {
        EventTracker.track("moke_7", "popup", "", "", String.valueOf(step), "flow");
    }

    /** A lock-screen ad of the given place was shown. */
    public static void reportShow(String place) {
        EventTracker.track("moke_lock", "ad", "", "", place, "show");
    }

    /** A lock-screen ad of the given place was clicked. */
    public static void reportClick(String place) {
        EventTracker.track("moke_lock", "ad", "", "", place, "click");
    }
}
