package com.fenvenex.shadow.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.fenvenex.shadow.base.ActivityLifecycleCallback;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the app's activities for the mediation layer: whether the app is in front, which
 * activity is on top, and the events its sources watch (the SDKs' ad activities opening and
 * closing).
 */
public final class ActivityTracker {
    private static final List<ActivityLifecycleCallback> callbacks = new CopyOnWriteArrayList<>();
    private static Application tracked;
    private static int startedCount;
    private static WeakReference<Activity> topActivity = new WeakReference<>(null);

    private ActivityTracker() {
    }

    /** Starts following the application's activities (once per application). */
    public static synchronized void init(Application application) {
        if (tracked == application) {
            return;
        }
        tracked = application;
        startedCount = 0;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                topActivity = new WeakReference<>(activity);
                for (ActivityLifecycleCallback c : callbacks) {
                    c.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = new WeakReference<>(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (activity.isFinishing()) {
                    for (ActivityLifecycleCallback c : callbacks) {
                        c.onActivityClosed(activity);
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedCount > 0) {
                    startedCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity.get() == activity) {
                    topActivity = new WeakReference<>(null);
                }
                for (ActivityLifecycleCallback c : callbacks) {
                    c.onActivityDestroyed(activity);
                }
            }
        });
    }

    public static void register(ActivityLifecycleCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /** Whether one of the app's activities is started. */
    public static boolean isForeground() {
        return startedCount > 0;
    }

    /** The last resumed (or created) activity that is not destroyed; null when none. */
    public static Activity getTopActivity() {
        return topActivity.get();
    }
}
