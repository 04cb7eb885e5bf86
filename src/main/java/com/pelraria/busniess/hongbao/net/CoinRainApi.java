/*
 * Wraps the two coin-rain server calls. fetchConfig posts the login ticket, and fetchReward posts
 * it with the collected count and multiplier, each to its own URL through HttpClient. Both read
 * the same reply envelope: a code of "0" means the data field is deserialized into a bean, and any
 * other code keeps the message field. Transport failures, empty bodies, malformed JSON and
 * non-zero codes all end in callback.onError. Only a non-null bean reaches onSuccess.
 */
package com.pelraria.busniess.hongbao.net;

import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.hongbao.RewardCallback;
import com.pelraria.busniess.hongbao.bean.CoinRainConfigBean;
import com.pelraria.busniess.hongbao.bean.CoinRainRewardBean;
import com.pelraria.lib.common.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CoinRainApi {

    /**
     * 金币雨数据
     */
    public static void fetchConfig(final RewardCallback<CoinRainConfigBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginTicket());
        HttpClient.post(ApiUrls.coinRainIndexUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                String msg = null;
                CoinRainConfigBean bean = null;
                // An empty body skips parsing, so bean stays null and onError(null) runs below.
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // optString turns a numeric code into text, so both "code":0 and
                        // "code":"0" count as success.
                        if (TextUtils.equals("0", code)) {
                            bean = JsonUtils.fromJson(jsonObject.optString("data"), CoinRainConfigBean.class);
                        } else {
                            msg = jsonObject.optString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    // A null bean covers every failure path. For example,
                    // {"code":"1","message":"busy"} gives onError("busy"), and a null result from
                    // fromJson after code "0" gives onError(null).
                    if (bean == null) {
                        callback.onError(msg);
                    } else {
                        callback.onSuccess(bean);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }

    /**
     * Sends nums and multi as decimal strings, e.g. nums 12 and multi 2 become "12" and "2". The
     * reply is handled exactly as in fetchConfig, only with CoinRainRewardBean.
     */
    public static void fetchReward(int nums, int multi, final RewardCallback<CoinRainRewardBean> callback) {
        Map<String, String> params = new HashMap<>();
        params.put("lt", AppInfo.getLoginTicket());
        params.put("nums", String.valueOf(nums));
        params.put("multi", String.valueOf(multi));
        HttpClient.post(ApiUrls.coinRainRewardUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                String msg = null;
                CoinRainRewardBean bean = null;
                if (!TextUtils.isEmpty(response)) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        if (TextUtils.equals("0", code)) {
                            bean = JsonUtils.fromJson(jsonObject.optString("data"), CoinRainRewardBean.class);
                        } else {
                            msg = jsonObject.optString("message");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (callback != null) {
                    if (bean == null) {
                        callback.onError(msg);
                    } else {
                        callback.onSuccess(bean);
                    }
                }
            }

            @Override
            public void onFailure(String msg) {
                if (callback != null) {
                    callback.onError(msg);
                }
            }
        });
    }
}
