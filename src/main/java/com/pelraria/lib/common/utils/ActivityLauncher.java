/*
 * Builds an explicit intent for the given class, adds the extras when they are given, and starts
 * it from the given context. Every other method here ends in start(Context, Class, Bundle).
 */
package com.pelraria.lib.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts an activity of this app by class, optionally with extras. From a non-Activity context
 * the intent gets FLAG_ACTIVITY_NEW_TASK.
 */
public final class ActivityLauncher {

    private ActivityLauncher() {
    }

    public static void start(Context context, Class<?> cls) {
        start(context, cls, null);
    }

    public static void start(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        if (extras != null) {
            intent.putExtras(extras);
        }
        // A context that is not an Activity has no task to add the new activity to. Android
        // refuses such a start unless FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startWithBundle(Context context, Class<?> cls, Bundle extras) {
        start(context, cls, extras);
    }

    public static void launch(Context context, Class<?> cls) {
        start(context, cls, null);
    }
}
