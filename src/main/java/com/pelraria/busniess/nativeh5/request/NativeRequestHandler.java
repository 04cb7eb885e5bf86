package com.pelraria.busniess.nativeh5.request;

import android.net.Uri;
import android.text.TextUtils;

import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;

import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Makes an HTTP request for a page through the app's client (common parameters and signature
 * added): params {url, method "get"|"post", data{...}}. Only the app's own hosts (ChannelInit's
 * *Host addresses) may be called. The page gets the reply body, or the failure message.
 */
public class NativeRequestHandler {

    /** The answer for a url outside the app's hosts. */
    static final String NOT_WHITELISTED = "接口host不在白名单内";

    public static void handleRequest(JSONObject args, final JsCallback callback) {
        JSONObject params = args.optJSONObject("params");
        String url = params == null ? "" : params.optString("url");
        if (!isWhitelisted(url)) {
            callback.complete(NOT_WHITELISTED);
            return;
        }
        Map<String, String> data = new HashMap<>();
        JSONObject json = params.optJSONObject("data");
        if (json != null) {
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                data.put(key, json.optString(key));
            }
        }
        HttpCallback reply = new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                callback.complete(result);
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure(message);
            }
        };
        if ("post".equalsIgnoreCase(params.optString("method"))) {
            HttpClient.post(url, data, reply);
        } else {
            HttpClient.request(url, data, reply);
        }
    }

    /** Whether the url's host is one of the app's hosts. */
    public static boolean isWhitelisted(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        try {
            for (Field field : ChannelInit.class.getFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getName().endsWith("Host")) {
                    Object value = field.get(null);
                    if (value != null && host.equalsIgnoreCase(Uri.parse(value.toString()).getHost())) {
                        return true;
                    }
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return false;
    }
}
