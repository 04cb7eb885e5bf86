/*
 * Stand-in for JPush's cn.jpush.android.service.WakedResultReceiver, whose SDK can't be had here.
 * Only the members the app uses.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Told when JPush woke the app: JPush broadcasts to the app's subclass with the wake type, which
 * arrives in {@link #onWake(int)}.
 */
public class WakedResultReceiver extends BroadcastReceiver {

    /** The wake type's extra in JPush's broadcast. */
    public static final String EXTRA_WAKE_TYPE = "wake_type";

    @Override
    public final void onReceive(Context context, Intent intent) {
        onWake(context, intent.getIntExtra(EXTRA_WAKE_TYPE, 0));
    }

    public void onWake(Context context, int wakeType) {
        onWake(wakeType);
    }

    public void onWake(int wakeType) {
    }
}
