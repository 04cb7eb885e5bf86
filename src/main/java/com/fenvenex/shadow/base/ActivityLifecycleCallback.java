package com.fenvenex.shadow.base;

import android.app.Activity;

/**
 * Activity events the mediation layer watches (the SDKs' own ad activities among them).
 */
public interface ActivityLifecycleCallback {
    void onActivityCreated(Activity activity);

    /** The activity is finishing (sent when it pauses for the last time). */
    void onActivityClosed(Activity activity);

    void onActivityDestroyed(Activity activity);
}
