package com.ellefen.android.stat;

/**
 * The same show/click reports as report.AdLogger, keyed by a popup's layout id.
 */
public final class AdLogger {

    private AdLogger() {
    }

    public static void reportAdShow(int place) {
        com.ellefen.android.report.AdLogger.reportShow(String.valueOf(place));
    }

    public static void reportAdClick(int place) {
        com.ellefen.android.report.AdLogger.reportClick(String.valueOf(place));
    }
}
