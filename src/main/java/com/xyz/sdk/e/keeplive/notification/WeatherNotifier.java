package com.xyz.sdk.e.keeplive.notification;

import lib.location.core.region.RegionProvider;
import lib.location.core.util.GeoLocator;
import lib.location.core.util.GeoPoint;
import app.device.info.NumberParser;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvenex.shadow.base.AdSdk;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;
import com.xyz.sdk.e.keeplive.main.NotifyResidentService;
import com.xyz.sdk.e.keeplive.notification.model.WeatherData;

import org.json.JSONObject;

public class WeatherNotifier {
    /**
     * Set while a request is out; refreshWeather does nothing until its answer comes back.
     */
    public static boolean requested = false;

    public static void notifyWeather(final Context context) {
        if (AdSdk.getPlatform() == null) return;


        // 地区信息
        String location = RegionProvider.getRegion().getDistrict();
        // Falls back from district to city to province, treating the string "null" like an empty
        // value.
        if (TextUtils.isEmpty(location) || "null".equals(location)) {
            location = RegionProvider.getRegion().getCity();
        }
        if (TextUtils.isEmpty(location) || "null".equals(location)) {
            location = RegionProvider.getRegion().getProvince();
        }
        String regionCode = NumberParser.parse(RegionProvider.getRegion().getRegionCode());

        boolean hasRegionInfo = !TextUtils.isEmpty(regionCode) && !"null".equals(regionCode);

        // 经纬度
        GeoPoint geoPoint = GeoLocator.locate(context);
        float lat = null == geoPoint ? 0f : geoPoint.latitude;
        float lon = null == geoPoint ? 0f : geoPoint.longitude;
        // Without a region code, a request is made only if both coordinates are positive; a
        // missing fix gives 0 and stops here.
        if (!hasRegionInfo && (lat <= 0F || lon <= 0F)) {
            return;
        }

        requested = true;
        // This place name is used when the response has no location, and is the only data shown
        // after an error.
        final String fallbackCity = location;
        new WeatherRequester().requestWeather(context, new WeatherRequester.WeatherCallback() {

            @Override
            public void onError() {
                requested = false;
                // The service is still started with command 8; with no temperature the layout
                // shows "N/A" and hides the location.
                try {
                    WeatherData weatherData = new WeatherData();
                    weatherData.location = fallbackCity;
                    NotifyResidentService.startWithWeather(context, weatherData);
                } catch (Exception ignore) {
                }
            }

            @Override
            public void onSuccess(String response) {
                requested = false;
                try {
                    Log.d("weather_debug", "WeatherRequestHelper::requestWeatherForNotification()::onResponse()");

                    WeatherData weatherData = new WeatherData(new JSONObject(response), fallbackCity);
                    NotifyResidentService.startWithWeather(context, weatherData);
                } catch (Exception e) {
                    e.printStackTrace();
                    onError();
                }
            }
        });
    }

    /**
     * At most one request per process, and none when a custom notification replaces the weather
     * layout.
     */
    public static void refreshWeather() {
        if (AdSdk.getPlatform() == null) return;
        if (requested) return;
        if (KeepLiveConfig.useCustomNotification()) return;

        notifyWeather(AdSdk.getPlatform().getContext());
    }
}
