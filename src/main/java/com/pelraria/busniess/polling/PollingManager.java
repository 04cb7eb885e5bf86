package com.pelraria.busniess.polling;

import android.app.Activity;

import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.busniess.polling.config.PollingConfig;

/**
 * Starts the config poller and polls again when the app returns to the foreground and the
 * interval has passed.
 */
public class PollingManager {

    private static boolean started;

    public static AppLifecycle.ActivityCallbacks lifecycleCallbacks = new AppLifecycle.ActivityCallbacks() {
        @Override
        public void onForeground(Activity activity) {
            if (started) {
                ConfigPoller.getInstance().pollIfDue();
            }
        }
    };

    /** Starts the timer (the first request goes out at once). Call on the main thread. */
    public static synchronized void start() {
        started = true;
        ConfigPoller.getInstance().start();
    }

    /** Whether the app runs in review mode ("app_audit"): reward features are then hidden. */
    public static boolean isPolling() {
        return PollingConfig.isPolling();
    }
}
