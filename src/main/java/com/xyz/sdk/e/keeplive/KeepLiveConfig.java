package com.xyz.sdk.e.keeplive;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;

/**
 * Settings of the keep-alive resident notification: its channel, and the host's own notification
 * that replaces the weather one when set.
 */
public class KeepLiveConfig {

    /** The channel the resident notification posts to. */
    public static String CHANNEL_ID = "keep_live_resident";

    /** The host's notification; null shows the weather notification. */
    public static NotificationConfig notificationConfig;

    public static boolean useCustomNotification() {
        return notificationConfig != null;
    }

    /** Builds the resident notification from the intent the service was started with. */
    public interface NotificationConfig {
        Notification buildNotification(Context context, Intent intent);
    }
}
