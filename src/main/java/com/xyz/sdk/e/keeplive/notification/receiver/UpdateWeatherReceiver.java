package com.xyz.sdk.e.keeplive.notification.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.xyz.sdk.e.keeplive.notification.WeatherNotifier;

/**
 * Target of the resident service's weather refresh (its first start and the 30-minute alarm).
 */
public class UpdateWeatherReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        WeatherNotifier.refreshWeather();
    }
}
