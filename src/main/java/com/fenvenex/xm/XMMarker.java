package com.fenvenex.xm;

import android.os.SystemClock;

/**
 * Time marks of the app's run.
 */
public final class XMMarker {
    private static final long START = SystemClock.elapsedRealtime();

    private XMMarker() {
    }

    /** Milliseconds since the app's process started its ad layer. */
    public static long marker7() {
        return SystemClock.elapsedRealtime() - START;
    }
}
