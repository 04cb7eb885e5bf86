package app.device.info;

import android.app.Activity;

/**
 * Activity state checks.
 */
public final class ActivityUtil {
    private ActivityUtil() {
    }

    /** Whether the activity is neither finishing nor destroyed. */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
