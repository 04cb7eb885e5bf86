package com.xyz.sdk.core.keeplive;

import android.content.Context;
import android.content.Intent;

import com.xyz.sdk.e.keeplive.main.NotifyResidentService;

/**
 * Entry of the keep-alive SDK for the host app.
 */
public class KeepLiveManager {

    /** Starts the resident notification service; intent may carry extras for it, or be null. */
    public static void start(Context context, Intent intent) {
        NotifyResidentService.startResident(context, intent);
    }
}
