package com.pelraria.busniess.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.my.sdk.stpush.STPushManager;
import com.pelraria.business.report.PushReporter;
import com.pelraria.common.helper.NotificationHelper;

/**
 * Receives the ST push messages ({title, content, img, push_type, url, ...}): reports the arrival
 * and shows the message as a notification; its tap goes to CustomPushReceiver ("key_st_push").
 */
public class AppPushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String message = intent == null ? null : intent.getStringExtra(STPushManager.EXTRA_MESSAGE);
        if (message != null) {
            PushReporter.reportShuntuiPush(message, true, "1");
            NotificationHelper.getInstance(this).showPushNotification(getApplicationContext(), message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
