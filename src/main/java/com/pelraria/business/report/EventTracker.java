package com.pelraria.business.report;

import android.text.TextUtils;

import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports one statistics event (page show/click/close, entry show/click) to
 * {@code statisticsHost/appstatistics/event} as a form post. All four entry points take the same
 * six strings: event id, kind ("page", "entry", or an activity type), activity id, extra, value
 * and action ("show", "click", "close", ...). A null argument is sent as an empty string; the
 * answer is ignored.
 */
public class EventTracker {

    static final String PATH = "/appstatistics/event";

    public static void report(String eventId, String kind, String actId, String extra, String value, String action) {
        send(eventId, kind, actId, extra, value, action);
    }

    public static void track(String eventId, String kind, String actId, String extra, String value, String action) {
        send(eventId, kind, actId, extra, value, action);
    }

    public static void trackEvent(String eventId, String kind, String actId, String extra, String value, String action) {
        send(eventId, kind, actId, extra, value, action);
    }

    /**
     * An H5 activity log: entry id, activity type, activity id, "", material id, action.
     */
    public static void trackActivityEvent(String eventId, String kind, String actId, String extra, String value, String action) {
        send(eventId, kind, actId, extra, value, action);
    }

    private static void send(String eventId, String kind, String actId, String extra, String value, String action) {
        String host = ChannelInit.statisticsHost;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        // HttpClient adds the common parameters.
        Map<String, String> params = new HashMap<>();
        params.put("eventid", orEmpty(eventId));
        params.put("kind", orEmpty(kind));
        params.put("actid", orEmpty(actId));
        params.put("extra", orEmpty(extra));
        params.put("value", orEmpty(value));
        params.put("action", orEmpty(action));
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        HttpClient.post(host + PATH, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }
}
