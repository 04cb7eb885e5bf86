package com.xm.xmlog.report;

import java.util.HashMap;

/** The app went to the background. */
public class BackgroundLog {

    public static void report() {
        LogSender.send("background", new HashMap<String, String>(), null);
    }
}
