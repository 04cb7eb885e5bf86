package com.fenvenex.shadow.lifecycle;

import android.app.Activity;

import com.fenvenex.shadow.base.ActivityLifecycleCallback;

/**
 * An {@link ActivityLifecycleCallback} that ignores every event; override the ones wanted.
 */
public class SimpleActivityCallback implements ActivityLifecycleCallback {
    @Override
    public void onActivityCreated(Activity activity) {
    }

    @Override
    public void onActivityClosed(Activity activity) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
