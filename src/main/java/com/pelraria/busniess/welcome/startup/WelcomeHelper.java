package com.pelraria.busniess.welcome.startup;

import android.app.Activity;

/**
 * What the launch screen starts once the user has consented and the splash is on screen.
 */
public class WelcomeHelper {

    /**
     * Starts the background tasks of the process (location, config polling, messages, reminders,
     * step counting). Each of them may be started again.
     */
    public static void onSplashStarted(Activity activity) {
        StartupTasks.start();
    }
}
