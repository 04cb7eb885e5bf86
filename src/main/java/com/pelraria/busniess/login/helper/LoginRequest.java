package com.pelraria.busniess.login.helper;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the user's WeChat step count to the step server (the step sync with "wxStep" set).
 */
public class LoginRequest {

    /** Gets the step count the server keeps after the sync, as text. */
    public interface ResultCallback {
        void onResult(String result);
    }

    private static final LoginRequest INSTANCE = new LoginRequest();

    private LoginRequest() {
    }

    public static LoginRequest getInstance() {
        return INSTANCE;
    }

    /** A failed sync is not answered. */
    public void syncWechatSteps(String steps, final ResultCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("wxStep", steps);
        params.put("wxOnOff", "1");
        HttpClient.postWithMode(ApiUrls.syncStepIndexUrl, params, HttpClient.MODE_JSON, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result).optJSONObject("data");
                    if (data != null) {
                        callback.onResult(String.valueOf(data.optInt("and_step")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
