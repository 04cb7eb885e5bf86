package com.xm.xmlog.report;

import java.util.HashMap;

/** The app came to the foreground. */
public class ForegroundLog {

    public static void report() {
        LogSender.send("foreground", new HashMap<String, String>(), null);
    }
}
