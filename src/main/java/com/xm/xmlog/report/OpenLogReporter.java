package com.xm.xmlog.report;

import com.pelraria.business.http.HttpCallback;
import com.xm.xmlog.storage.LogPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * The open log: opentype "0" an open or a state change (action), "1" again once the phone-state
 * permission is granted, "2" again once the OAID is known (needed only until one went out).
 */
public class OpenLogReporter {

    public static void report(String openType, boolean isFirstOpen) {
        Map<String, String> fields = new HashMap<>();
        fields.put("firstopen", isFirstOpen ? "1" : "0");
        send(openType, fields);
    }

    public static void report(String openType, String action) {
        Map<String, String> fields = new HashMap<>();
        fields.put("action", action);
        send(openType, fields);
    }

    private static void send(final String openType, Map<String, String> fields) {
        fields.put("opentype", openType);
        LogSender.send("open", fields, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                if ("2".equals(openType)) {
                    LogPrefs.getInstance().putBoolean("key_open_log_need_again_report_oaid", false);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
