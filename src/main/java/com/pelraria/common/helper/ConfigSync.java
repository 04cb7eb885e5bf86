package com.pelraria.common.helper;

import android.app.Activity;
import android.content.Context;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Brings the user's settings in line with the server: at start the coin balance of the logged-in
 * account ("select_bonus": coins and their cash value) replaces the one kept on the device; the
 * city a page picks for the reminders is kept.
 */
public class ConfigSync {

    private static ConfigSync instance;

    public static synchronized ConfigSync getInstance() {
        if (instance == null) {
            instance = new ConfigSync();
        }
        return instance;
    }

    public void sync(Context context) {
        if (!AppInfo.isLoggedIn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.selectBonusUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(json.optString("code")) && data != null) {
                        AdConfigManager.getInstance().updateBalance(data.optDouble("money", 0), data.optInt("coins"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /** The city (and its code) the reminders are for, as a page chose it. */
    public void saveRemindCity(Activity activity, String city, String cityCode) {
        SpStorage.putString("key_remind_city", city);
        SpStorage.putString("key_remind_city_code", cityCode);
    }
}
