package com.xyz.sdk.e.keeplive.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Pinged by the resident service when it is created: delivering the broadcast starts the app's
 * main process if it isn't running, which is all it is for.
 */
public class MainProcessReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
