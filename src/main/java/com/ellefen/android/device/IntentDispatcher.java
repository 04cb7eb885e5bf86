package com.ellefen.android.device;

import android.app.Activity;
import android.content.Intent;

/**
 * Handles an intent an ad page is about to start: going to the home screen from an ad page just
 * closes the page.
 */
public final class IntentDispatcher {

    private IntentDispatcher() {
    }

    /** True when the intent was handled here (and must not be started). */
    public static boolean handle(Activity activity, Intent intent) {
        if (intent == null || !Intent.ACTION_MAIN.equals(intent.getAction())
                || !intent.hasCategory(Intent.CATEGORY_HOME)) {
            return false;
        }
        activity.finish();
        return true;
    }
}
