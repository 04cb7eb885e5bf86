/*
 * Maps a weather code to one of six drawables. It parses the code as an integer, then checks
 * ranges for clear, cloudy, rain, snow and fog; any other code gets the unknown icon.
 */
package com.ellefen.android.device;

import com.fenvenex.mediation.R;

/**
 * The icon of a weather code (the national weather-phenomenon codes: "00" clear, "01" cloudy,
 * "07" light rain, "14" light snow, "18" fog, ...).
 */
public final class WeatherIconMapper {

    private WeatherIconMapper() {
    }

    public static int getIcon(String weatherCode) {
        int code;
        try {
            // Null, blank or non-numeric text falls into the catch and gives the unknown icon;
            // leading zeros parse, so "07" becomes 7 and maps to rain.
            code = Integer.parseInt(weatherCode.trim());
        } catch (Exception e) {
            return R.drawable.xm_weather_unknown;
        }
        if (code == 0) {
            return R.drawable.xm_weather_sunny;
        }
        if (code == 1 || code == 2) {
            return R.drawable.xm_weather_cloudy;
        }
        if ((code >= 3 && code <= 12) || code == 19 || (code >= 21 && code <= 25)) {
            return R.drawable.xm_weather_rain;
        }
        if ((code >= 13 && code <= 17) || (code >= 26 && code <= 28)) {
            return R.drawable.xm_weather_snow;
        }
        if (code == 18 || code == 20 || (code >= 29 && code <= 32) || code == 53) {
            return R.drawable.xm_weather_fog;
        }
        return R.drawable.xm_weather_unknown;
    }
}
