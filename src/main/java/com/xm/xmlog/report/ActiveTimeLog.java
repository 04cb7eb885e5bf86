package com.xm.xmlog.report;

import java.util.HashMap;
import java.util.Map;

/** How long the app stayed in the foreground: timed from start() and reported by stop(). */
public class ActiveTimeLog {
    private static long startTime;

    public static void start() {
        startTime = System.currentTimeMillis();
    }

    /** finishing: the app left because its last activity finished. Nothing is sent without a start. */
    public static void stop(boolean finishing) {
        if (startTime == 0) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("duration", String.valueOf(System.currentTimeMillis() - startTime));
        fields.put("finishing", finishing ? "1" : "0");
        startTime = 0;
        LogSender.send("active", fields, null);
    }
}
