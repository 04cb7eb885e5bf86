package com.pelraria.busniess.nativeh5.request;

import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONArray;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the news items a page showed on screen ("show", a JSON array) to the page's log url.
 */
public class NewsScreenLogUploader {

    public static void upload(String url, JSONArray shown, HttpCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("show", shown == null ? "[]" : shown.toString());
        HttpClient.post(url, params, callback);
    }
}
