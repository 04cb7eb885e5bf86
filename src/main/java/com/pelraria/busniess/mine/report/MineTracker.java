package com.pelraria.busniess.mine.report;

import com.pelraria.business.report.EventTracker;

/**
 * Event reports of the mine tab; they go out like every other event report.
 */
public class MineTracker {

    public static void report(String id, String type, String a, String b, String value, String action) {
        EventTracker.report(id, type, a, b, value, action);
    }
}
