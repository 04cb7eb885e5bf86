package com.pelraria.busniess.walk.helper;

import com.pelraria.business.report.EventTracker;

/**
 * Event reports of the walk dashboard, sent like every other tracked event.
 */
public class WalkTracker {

    public static void report(String eventId, String kind, String actId, String extra, String value, String action) {
        EventTracker.report(eventId, kind, actId, extra, value, action);
    }
}
