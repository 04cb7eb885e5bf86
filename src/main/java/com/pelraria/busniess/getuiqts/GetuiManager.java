/*
 * Starts the Getui push SDK and posts the device's client id with the login token for a logged-in
 * account. A stored "account/clientid" marker, written only when the request succeeds, skips later
 * reports of the same pair.
 */
package com.pelraria.busniess.getuiqts;

import android.app.Activity;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Starts the Getui push SDK and reports this device's client id to the server for the logged-in
 * account, once per account and client id.
 */
public class GetuiManager {

    private static final String KEY_REPORTED = "key_getui_cid_reported";

    public static void init(Activity activity) {
        PushManager.getInstance().initialize(activity.getApplicationContext());
        final String clientId = PushManager.getInstance().getClientid(activity);
        // An empty id or no login returns with nothing stored, so a later call tries again.
        if (TextUtils.isEmpty(clientId) || !AppInfo.isLoggedIn()) {
            return;
        }
        // A new account or a new client id gives a different marker, and so a new report.
        final String reported = AppInfo.getAccountId() + "/" + clientId;
        if (reported.equals(SpStorage.getString(KEY_REPORTED, ""))) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        params.put("clientid", clientId);
        HttpClient.request(ApiUrls.clientIdReportUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                SpStorage.putString(KEY_REPORTED, reported);
            }

            // Nothing is stored on failure, so the next init call reports again.
            @Override
            public void onFailure(String error) {
            }
        });
    }
}
