package com.ellefen.android.util;

import android.util.DisplayMetrics;

import com.ellefen.android.device.WeatherIconMapper;
import com.pelraria.business.AppContext;

/**
 * Look of the lock-screen pages.
 */
public final class LockUiUtil {

    private LockUiUtil() {
    }

    /** Tall screens (640 dp and more) get the large ad card and weather card. */
    public static boolean isLargeStyle() {
        DisplayMetrics dm = AppContext.getContext().getResources().getDisplayMetrics();
        return dm.heightPixels / dm.density >= 640;
    }

    public static int getWeatherIconRes(String weatherCode) {
        return WeatherIconMapper.getIcon(weatherCode);
    }
}
