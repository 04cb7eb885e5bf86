package com.xyz.sdk.keeplive.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.fenvenex.mediation.R;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;

/**
 * Finishes the keep-alive notifications' builders.
 */
public class NotificationHelper {

    /** The small icon every notification needs. */
    public static void decorate(NotificationCompat.Builder builder, KeepLiveConfig.NotificationConfig config) {
        builder.setSmallIcon(R.drawable.icon_walk);
    }

    /** A tap opens the app at its launch screen. */
    public static void decorate(Context context, NotificationCompat.Builder builder, KeepLiveConfig.NotificationConfig config) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (launch != null) {
            builder.setContentIntent(PendingIntent.getActivity(context, 1, launch, PendingIntent.FLAG_UPDATE_CURRENT));
        }
    }
}
