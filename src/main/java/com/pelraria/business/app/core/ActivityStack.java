package com.pelraria.business.app.core;

import android.app.Activity;
import android.content.Context;

import com.pelraria.business.app.base.AppLifecycle;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities alive in this process, oldest first. AppLifecycle adds each one when it is
 * created and removes it when it is destroyed.
 */
public class ActivityStack {

    private static final List<Activity> activities = new ArrayList<>();

    public static synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public static synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The most recently created activity that is still alive, or null.
     */
    public static synchronized Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Whether an activity of the given class (canonical name) is alive.
     */
    public static synchronized boolean contains(String canonicalName) {
        for (Activity activity : activities) {
            if (activity.getClass().getCanonicalName().equals(canonicalName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Whether the app has no started activity, i.e. it is not visible.
     */
    public static boolean isBackground(Context context) {
        return AppLifecycle.isInBackground();
    }
}
