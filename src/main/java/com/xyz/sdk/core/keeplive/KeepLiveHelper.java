package com.xyz.sdk.core.keeplive;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.IBinder;

import com.keeplive.aidl.IBitmapProvider;
import com.pelraria.common.helper.NotificationHelper;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;
import com.xyz.sdk.e.keeplive.main.NotifyResidentService;

/**
 * Puts the host's step notification into the resident service in place of the weather one.
 */
public class KeepLiveHelper {

    /** Builds the step notification around the picture the intent hands over ("key_bitmap"). */
    private static final KeepLiveConfig.NotificationConfig STEP_NOTIFICATION = new KeepLiveConfig.NotificationConfig() {
        @Override
        public Notification buildNotification(Context context, Intent intent) {
            Bitmap bitmap = null;
            IBinder binder = intent.getExtras() == null ? null : intent.getExtras().getBinder("key_bitmap");
            if (binder != null) {
                try {
                    bitmap = IBitmapProvider.Stub.asInterface(binder).getBitmap();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return NotificationHelper.getInstance(context).buildNotification(context, bitmap);
        }
    };

    /** Shows (or refreshes) the step notification as the resident one, with the intent's extras. */
    public static void updateNotification(Context context, Intent intent) {
        KeepLiveConfig.notificationConfig = STEP_NOTIFICATION;
        NotifyResidentService.startResident(context, intent);
    }
}
