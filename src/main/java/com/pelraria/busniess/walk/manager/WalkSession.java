package com.pelraria.busniess.walk.manager;

import android.app.Activity;

import com.pelraria.business.app.base.AppLifecycle;

/**
 * When the app comes back after refreshTime seconds in the background (polling
 * "full_refresh_cloud", if on), the walk page is refreshed in full. An open through the
 * navigator (a notification or link) routes its own page, so it does not refresh.
 */
public class WalkSession {

    private static boolean refreshOnOff;
    private static long refreshTime;
    private static long lastOpenTime;
    private static long backgroundTime;

    public static AppLifecycle.ActivityCallbacks lifecycleCallbacks = new AppLifecycle.ActivityCallbacks() {
        @Override
        public void onBackground(Activity activity) {
            backgroundTime = System.currentTimeMillis();
        }

        @Override
        public void onForeground(Activity activity) {
            long now = System.currentTimeMillis();
            if (refreshOnOff && backgroundTime > 0 && now - backgroundTime >= refreshTime * 1000
                    && now - lastOpenTime > 1000) {
                WalkDataManager.getInstance().requestRefresh();
            }
        }
    };

    public static void setRefreshOnOff(boolean onoff) {
        refreshOnOff = onoff;
    }

    /** Seconds in the background before a return refreshes the page. */
    public static void setRefreshTime(long seconds) {
        refreshTime = seconds;
    }

    public static void setLastOpenTime(long time) {
        lastOpenTime = time;
    }
}
