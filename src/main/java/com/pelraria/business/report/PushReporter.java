/*
 * Posts push-event records to the push log endpoint in two ways: through an instance whose setters
 * fill fields before send posts them, or through a static call that builds the same keys from a
 * push JSON payload. Every field starts as the literal string "null". Each setter keeps that
 * placeholder when given null or an empty string and returns this, so calls can be chained before
 * send. Both paths post through HttpClient with empty callbacks, so the outcome is ignored.
 */
package com.pelraria.business.report;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PushReporter {

    private String isPush = "null";
    private String platform = "null";
    private String pushTime = "null";
    private String pushId = "null";
    private String pushTag = "null";
    private String pushUrl = "null";
    private String pushUrlType = "null";
    private String pushType = "null";

    public PushReporter setIsPush(String isPush) {
        // TextUtils.isEmpty is true for both null and "", so setIsPush(null) or setIsPush("")
        // leaves "null" in place; every setter follows the same rule.
        if (!TextUtils.isEmpty(isPush)) {
            this.isPush = isPush;
        }
        return this;
    }

    public PushReporter setPlatform(String platform) {
        if (!TextUtils.isEmpty(platform)) {
            this.platform = platform;
        }
        return this;
    }

    public PushReporter setPushTime(String pushTime) {
        if (!TextUtils.isEmpty(pushTime)) {
            this.pushTime = pushTime;
        }
        return this;
    }

    public PushReporter setPushId(String pushId) {
        if (!TextUtils.isEmpty(pushId)) {
            this.pushId = pushId;
        }
        return this;
    }

    public PushReporter setPushTag(String pushTag) {
        if (!TextUtils.isEmpty(pushTag)) {
            this.pushTag = pushTag;
        }
        return this;
    }

    public PushReporter setPushUrl(String pushUrl) {
        if (!TextUtils.isEmpty(pushUrl)) {
            this.pushUrl = pushUrl;
        }
        return this;
    }

    public PushReporter setPushType(String pushType) {
        if (!TextUtils.isEmpty(pushType)) {
            this.pushType = pushType;
        }
        return this;
    }

    /**
     * Reads the fields at call time and does not reset them, so one instance can be sent again
     * with the same values.
     */
    public void send() {
        Map<String, String> params = new HashMap<>();
        params.put("ispush", isPush);
        params.put("platform", platform);
        params.put("pushtime", pushTime);
        params.put("pushid", pushId);
        params.put("pushtag", pushTag);
        params.put("pushurl", pushUrl);
        params.put("pushurltype", pushUrlType);
        params.put("pushtype", pushType);
        String url = ApiUrls.pushLogUrl;
        HttpClient.post(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
            }

            @Override
            public void onFailure(String err) {
            }
        });

    }

    //顺推上报
    public static void reportShuntuiPush(String json, boolean isPush, String pushType) {
        Map<String, String> params = new HashMap<>();
        // Maps the boolean to a code: true sends "002", false sends "001".
        if (isPush) {
            params.put("ispush", "002");
        } else {
            params.put("ispush", "001");
        }
        params.put("platform", "shuntui");
        params.put("pushtype", pushType);

        try {
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when push_type is absent or not a number, so such a payload reports
            // pushurl "0".
            int push_type = jsonObject.optInt("push_type");
            String url = "";
            // Only type 8 reports the payload's url field; any other type reports the type number
            // itself, so push_type 3 gives pushurl "3".
            if (push_type == 8) {
                url = jsonObject.optString("url");
            } else {
                url = String.valueOf(push_type);
            }
            // optString yields "" for a missing key, so an absent pushtime, pushtag or pushid is
            // sent empty rather than as "null".
            params.put("pushtime", jsonObject.optString("pushtime"));
            params.put("pushtag", jsonObject.optString("pushtag"));
            params.put("pushid", jsonObject.optString("pushid"));
            params.put("pushurl", url);
            String reportUrl = ApiUrls.pushLogUrl;
            HttpClient.post(reportUrl, params, new HttpCallback() {
                @Override
                public void onSuccess(String data) {
                }

                @Override
                public void onFailure(String err) {

                }
            });
        } catch (Exception e) {
            // If json cannot be parsed, the exception is printed and nothing is posted for that
            // push, including the ispush and platform values already in the map.
            e.printStackTrace();
        }
    }
}
