/*
 * Wraps two walk-match HTTP calls, one querying an activity and one enlisting in it, behind the
 * shared AppCallBack interface. Each method builds a form map holding the value from
 * AppInfo.getLt() and the activity type, sends it through HttpRequest.request, and catches the raw
 * response in an inner callback. That inner callback parses the JSON envelope. A code of "0"
 * passes the "data" object on as a JSON string, any other code passes the "message" field to
 * onFailure, and transport failures are forwarded unchanged. Callers see the inner payload or an
 * error text, not the envelope.
 */
package com.pelraria.busniess.walkmatch.api;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.AppCallBack;
import com.pelraria.business.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述：走路赛相关api
 */
public class WalkMatchApi {

    /**
     * 查询活动数据
     */
    public static void queryActivity(int type, final AppCallBack callBack) {
        // The type is sent as its decimal string, so type 2 becomes "2".
        Map<String, String> args = new HashMap<>();
        args.put("lt", AppInfo.getLt());
        args.put("activity_type", type + "");
        // The anonymous callback sits between the transport and the caller, so the envelope check
        // is done here once for every caller of this method.
        HttpRequest.request(ApiUrls.challengeEntranceUrl, args, new AppCallBack() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    JSONObject resultObj;
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            resultObj = new JSONObject(result);
                            // optString yields an empty string when "code" is absent, which fails
                            // the comparison below and takes the failure branch.
                            String code = resultObj.optString("code");
                            if (TextUtils.equals("0", code)) {
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                if (callBack != null) {
                                    // The data object is turned back into a string because
                                    // AppCallBack carries only String results.
                                    callBack.onSuccess(dataObj.toString());
                                }
                            } else {
                                if (callBack != null) {
                                    // Server-side rejections arrive here with the server's message
                                    // text, separate from the transport errors handled in
                                    // onFailure below.
                                    String message = resultObj.optString("message");
                                    callBack.onFailure(message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Malformed JSON thrown by the JSONObject constructor lands here and is
                        // reported to the caller as a failure carrying the exception message.
                        e.printStackTrace();
                        callBack.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                // Network or transport errors skip parsing and go straight to the caller's
                // onFailure.
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }
        });
    }

    /**
     * 报名达标赛
     */
    public static void enlist(int type, String applyPeriod, final AppCallBack callBack) {
        // Same request shape as queryActivity plus the period being applied for; the response
        // envelope is unwrapped the same way.
        Map<String, String> args = new HashMap<>();
        args.put("lt", AppInfo.getLt());
        args.put("activity_type", type + "");
        // applyPeriod goes into the map as given, so its format is chosen by the caller.
        args.put("apply_period", applyPeriod);
        HttpRequest.request(ApiUrls.challengeApplyUrl, args, new AppCallBack() {
            @Override
            public void onSuccess(String result) {
                if (callBack != null) {
                    JSONObject resultObj;
                    try {
                        if (!TextUtils.isEmpty(result)) {
                            resultObj = new JSONObject(result);
                            String code = resultObj.optString("code");
                            if (TextUtils.equals("0", code)) {
                                JSONObject dataObj = resultObj.optJSONObject("data");
                                if (callBack != null) {
                                    callBack.onSuccess(dataObj.toString());
                                }
                            } else {
                                if (callBack != null) {
                                    String message = resultObj.optString("message");
                                    callBack.onFailure(message);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBack.onFailure(e.getMessage());
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callBack != null) {
                    callBack.onFailure(msg);
                }
            }
        });
    }

}
