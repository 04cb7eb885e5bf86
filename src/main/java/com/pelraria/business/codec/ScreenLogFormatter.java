package com.pelraria.business.codec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns the reply of a news screen-log upload into the text handed back to the page: a JSON reply
 * as compact JSON, anything else trimmed, null as "".
 */
public final class ScreenLogFormatter {

    private ScreenLogFormatter() {
    }

    public static String format(String reply) {
        if (reply == null) {
            return "";
        }
        String text = reply.trim();
        try {
            if (text.startsWith("{")) {
                return new JSONObject(text).toString();
            }
            if (text.startsWith("[")) {
                return new JSONArray(text).toString();
            }
        } catch (Exception e) {
            // not JSON after all: handed back as text
        }
        return text;
    }
}
