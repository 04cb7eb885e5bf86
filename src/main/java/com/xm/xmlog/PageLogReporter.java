package com.xm.xmlog;

import com.xm.xmlog.report.LogSender;

import java.util.HashMap;
import java.util.Map;

/**
 * How long a page was shown: onPageStart starts its timer, onPageEnd reports it.
 */
public class PageLogReporter {
    private static final Map<String, Long> starts = new HashMap<>();

    public static void onPageStart(String pageId) {
        starts.put(pageId, System.currentTimeMillis());
    }

    /** Nothing is sent for a page that wasn't started. */
    public static void onPageEnd(String pageId) {
        Long start = starts.remove(pageId);
        if (start == null) {
            return;
        }
        Map<String, String> fields = new HashMap<>();
        fields.put("pageid", pageId);
        fields.put("duration", String.valueOf(System.currentTimeMillis() - start));
        LogSender.send("page", fields, null);
    }
}
