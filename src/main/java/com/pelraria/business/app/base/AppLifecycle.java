package com.pelraria.business.app.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.pelraria.business.app.core.ActivityStack;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches every activity of the process: keeps ActivityStack, counts started activities to know
 * whether the app is in the foreground, and tells the registered {@link ActivityCallbacks}.
 */
public class AppLifecycle {

    private static final List<ActivityCallbacks> callbacks = new CopyOnWriteArrayList<>();
    private static int startedCount;

    /**
     * Registers the process-wide lifecycle watcher. Call once, from the Application.
     */
    public static void init(Application application) {
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ActivityStack.add(activity);
                for (ActivityCallbacks cb : callbacks) {
                    cb.onActivityCreated(activity);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedCount++;
                if (startedCount == 1) {
                    for (ActivityCallbacks cb : callbacks) {
                        cb.onForeground(activity);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedCount--;
                if (startedCount == 0) {
                    for (ActivityCallbacks cb : callbacks) {
                        cb.onBackground(activity);
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.remove(activity);
                for (ActivityCallbacks cb : callbacks) {
                    cb.onActivityDestroyed(activity);
                }
            }
        });
    }

    public static void register(ActivityCallbacks callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    /**
     * True while no activity of the app is started (also before the first one).
     */
    public static boolean isInBackground() {
        return startedCount <= 0;
    }

    /**
     * Activity events as the app sees them; override only what is needed.
     */
    public abstract static class ActivityCallbacks {

        public void onActivityCreated(Activity activity) {
        }

        public void onActivityDestroyed(Activity activity) {
        }

        /** The first activity was started: the app came to the foreground. */
        public void onForeground(Activity activity) {
        }

        /** The last started activity was stopped: the app went to the background. */
        public void onBackground(Activity activity) {
        }
    }
}
