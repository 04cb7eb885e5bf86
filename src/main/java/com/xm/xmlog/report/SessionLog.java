package com.xm.xmlog.report;

import java.util.HashMap;
import java.util.UUID;

/** A new use session started; each one gets its own id. */
public class SessionLog {

    public static void report() {
        HashMap<String, String> fields = new HashMap<>();
        fields.put("sessionid", UUID.randomUUID().toString());
        LogSender.send("session", fields, null);
    }
}
