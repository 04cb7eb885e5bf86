package com.xyz.sdk.e.keeplive.notification;

import lib.network.core.request.TextRequest;

import android.content.Context;
import android.text.TextUtils;

import com.coke.Coke;
import com.pelraria.business.app.config.ChannelInit;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.base.NetResponse;
import com.fenvenex.shadow.base.ParamsInterceptor;
import com.fenvenex.shadow.base.Platform;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class WeatherRequester {

    /**
     * Set just before the request is built and cleared in both network callbacks; a call made
     * while it is set gets onError at once.
     */
    private boolean requesting = false;
    /**
     * 30 minutes, that is 1,800,000 ms; a stored response younger than this is returned without
     * any network call.
     */
    private final long cacheDurationMs = 1000 * 60 * 30;
    private Platform helper;

    public WeatherRequester() {
        helper = AdSdk.getPlatform();
    }

    public interface WeatherCallback {
        void onError();

        void onSuccess(String response);
    }

    public void requestWeather(Context context, WeatherCallback callback) {
        if (requesting) {
            callback.onError();
            return;
        }
        try {
            long lastRequestTime = helper.getLong(context, "sp_resident_weather_request_time", 0L);
            // A missing time reads as 0, so the cache is never fresh then. Example: stored at
            // 10:00, now 10:20 gives 20 min < 30, so a non-empty cache is returned.
            long during = System.currentTimeMillis() - lastRequestTime;
            String cacheResponse = helper.getString(context, "sp_resident_weather_response", null);
            if (during < cacheDurationMs && !TextUtils.isEmpty(cacheResponse)) {
                callback.onSuccess(cacheResponse);
                return;
            }
            // Each location field is encoded on its own; the interceptor below may return an
            // entirely new map.
            requesting = true;
            Map<String, String> map = new HashMap<>();
            map.putAll(helper.getCommonParams());
            map.put("province", helper.encodeValue(helper.getUserInfo().getProvince()));
            map.put("city", helper.encodeValue(helper.getUserInfo().getCity()));
            map.put("country", helper.encodeValue(helper.getUserInfo().getCountry()));
            map.put("regioncode", helper.encodeValue(helper.getUserInfo().getRegionCode()));
            map.put("reqType", "2");
            map.put("reqSource", "2");

            ParamsInterceptor iCallback = helper.getParamsInterceptor();
            if (iCallback != null) {
                map = iCallback.intercept(map);
            }
            final Map<String, String> params = map;
            String url = ChannelInit.weatherHost + "/app-weather-plugin/data/cityCardWeather.data";
            // 1 = POST
            TextRequest request = new TextRequest(1, url, new NetResponse.Listener<String>() {

                @Override
                public void onSuccess(NetResponse<String> response) {
                    requesting = false;
                    String jsonObject = response.result;
                    // The "data" field is passed through Coke.dr; if any step throws, the string
                    // reached so far is cached and passed on unchanged.
                    try {
                        JSONObject obj = new JSONObject(jsonObject);
                        jsonObject = obj.optString("data");
                        jsonObject = Coke.dr(jsonObject);
                    } catch (Exception ignore) {
                    }

                    // Whatever string results is stored with the current time and reused for the
                    // next 30 minutes.
                    helper.putLong(context, "sp_resident_weather_request_time", System.currentTimeMillis());
                    helper.putString(context, "sp_resident_weather_response", jsonObject);

                    callback.onSuccess(jsonObject);
                }

                @Override
                public void onError(NetResponse<String> error) {
                    requesting = false;
                    // On a network error an older cached response is preferred over reporting
                    // failure.
                    if (!TextUtils.isEmpty(cacheResponse)) {
                        callback.onSuccess(cacheResponse);  // 有缓存时继续用缓存结果
                    } else {
                        callback.onError();
                    }
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            helper.enqueue(request);
        } catch (Exception e) {
            e.printStackTrace();
            if (requesting) {
                requesting = false;
                callback.onError();
            }
        }

    }
}
