package com.pelraria.busniess.listening.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.pelraria.business.AppContext;
import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.listening.player.ListeningNotification;
import com.pelraria.yuezou.R;

/**
 * Foreground service that keeps the listening notification alive; callers use startListeningNotify
 * and stopListeningNotify.
 */
public class ListeningNotifyService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the service.
        ListeningNotification.getInstance().registerReceiver2();

        EventTracker.report("2900020", "page", "", "", "", "show");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Forgets what was shown last, so the build below is never skipped as unchanged (a blank
        // notification would replace the one the receiver already shows).
        ListeningNotification.getInstance().reset();
        Notification notification = ListeningNotification.getInstance().buildNotification();
        if (null == notification) {
            // A blank notification stands in when none can be built, because startForeground must
            // still be called; from 8.0 it needs the channel (made by buildNotification) and an icon.
            notification = new NotificationCompat.Builder(this, ListeningNotification.CHANNEL_ID)
                    .setSmallIcon(R.drawable.q6).build();
        }
        // On API 26 and later a service started with startForegroundService has to call
        // startForeground promptly, or the system stops the app.
        startForeground(301, notification);
        return super.onStartCommand(intent, flags, startId);
    }

    public static void startListeningNotify(){
        Intent intent = new Intent(AppContext.getContext(), ListeningNotifyService.class);
        // startForegroundService only exists from API 26; older devices use a plain startService.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppContext.getContext().startForegroundService(intent);
        } else {
            AppContext.getContext().startService(intent);
        }
    }

    public static void stopListeningNotify() {
        AppContext.getContext().stopService(new Intent(AppContext.getContext(), ListeningNotifyService.class));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ListeningNotification.getInstance().unregisterReceiver2();
    }
}
