package com.xyz.sdk.e.keeplive.main;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.ellefen.android.device.MokeConfig;
import com.ellefen.android.device.ProcessState;
import com.ellefen.android.device.WeatherIconMapper;
import com.fenvenex.mediation.R;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;
import com.xyz.sdk.e.keeplive.daemon.component.DaemonBaseService;
import com.xyz.sdk.keeplive.notification.NotificationHelper;
import com.xyz.sdk.e.keeplive.notification.WeatherPrefs;
import com.xyz.sdk.e.keeplive.notification.model.WeatherData;
import com.xyz.sdk.e.keeplive.notification.receiver.UpdateWeatherReceiver;

import org.json.JSONObject;

/**
 * 天气通知栏
 *
 */
public class NotifyResidentService extends DaemonBaseService {

    /**
     * Set by startResident until the service receives that start; while it is true, further start
     * requests are dropped.
     */
    public static boolean sending = false;

    private NotificationManager notificationManager;
    private int startCount;

    /**
     * Sends command 7. A null intent is replaced by a new one; a caller's intent keeps its other
     * extras, with component and command overwritten.
     */
    public static void startResident(Context context, Intent intent) {
        if (sending) return;
        sending = true;

        if (intent == null) intent = new Intent();
        intent.setComponent(new ComponentName(context, NotifyResidentService.class));
        intent.putExtra("key_weather_notify_command", 7);
        try {
            startServiceCompat(context, intent);
        } catch (RuntimeException e) {
            sending = false;
            throw e;
        }
    }

    /**
     * On O and later the channel must exist before anything is posted on it, and the placeholder
     * is posted and made foreground from onCreate.
     */
    private void setupNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            createNotificationChannel();
        }
        ensureNotificationManager();
        showSyncNotification();
    }

    /**
     * Delivers command 9 through the same start path as every other command.
     */
    public static void stopResident(Context context, Intent intent) {
        if (intent == null) intent = new Intent();
        intent.setComponent(new ComponentName(context, NotifyResidentService.class));
        intent.putExtra("key_weather_notify_command", 9);
        startServiceCompat(context, intent);
    }

    private void ensureNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
    }

    /**
     * From O on, a service started with startForegroundService must call startForeground soon
     * after; showSyncNotification does that from onCreate.
     */
    private static void startServiceCompat(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Failures while creating the channel are only logged, so service creation carries on.
     */
    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(KeepLiveConfig.CHANNEL_ID, "天气通知", NotificationManager.IMPORTANCE_LOW);
            channel.setDescription("天气通知内容");
            ensureNotificationManager();
            try {
                notificationManager.createNotificationChannel(channel);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sendBroadcast(new Intent(this, MainProcessReceiver.class));
        setupNotification();

        // Marks the service as running; onDestroy writes "0" back.
        ProcessState.set(this, MokeConfig.KEY_SERVICE_STATE, "1");
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelNotification();

        ProcessState.set(this, MokeConfig.KEY_SERVICE_STATE, "0");
    }
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Counted before the null check, so startCount == 1 means the very first delivery to this
        // instance.
        startCount++;
        sending = false;
        
        // The system restarts a sticky service with a null intent; nothing is redrawn and the
        // service stays sticky.
        if (null == intent) return START_STICKY;
        Context context = getApplicationContext();
        int command = intent.getIntExtra("key_weather_notify_command", 0);
        if (command == 9) {
            stopForeground(true);
            stopSelf();
            return START_NOT_STICKY;
        }

        // With a custom notification config the weather layout and all refresh scheduling are
        // skipped.
        if (KeepLiveConfig.useCustomNotification()) {
            showForegroundNotification(intent);
        } else {
            showWeatherNotification(intent);
            // The first start of this instance asks for weather right away; later starts only set
            // the 30-minute alarm. Command 8 already carries data, so only the next refresh is
            // scheduled.
            if (command == 7) {
                if (startCount == 1) {
                    sendUpdateBroadcast(context);
                } else {
                    scheduleUpdate();
                }
            } else if (command == 8) {
                scheduleUpdate();
            }
        }

        return START_STICKY;
    }

    private void showForegroundNotification(Intent intent) {
        ensureNotificationManager();
        Context context = getApplicationContext();
        Notification notification = KeepLiveConfig.notificationConfig.buildNotification(context, intent);
        try {
            // Every post uses the same ID, so each one replaces the previous notification and
            // matches the startForeground ID. On HUAWEI the post is repeated once; posting errors
            // are ignored.
            notificationManager.notify(13691, notification);
            if (Build.BRAND.equals("HUAWEI")) {
                notificationManager.notify(13691, notification);
            }
        } catch (Exception e) {

        }
        // startForeground is called only on O and later, matching startServiceCompat, which uses
        // startForegroundService only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(13691, notification);
        }
    }

    /**
     * Does nothing if no manager was fetched yet; the ID matches every notify call.
     */
    private void cancelNotification() {
        if (notificationManager != null) {
            notificationManager.cancel(13691);
        }
    }

    /**
     * Command 8 with fresh data; onStartCommand renders it and schedules the next refresh.
     */
    public static void startWithWeather(Context context, WeatherData weatherData) {
        Intent intent = new Intent(context, NotifyResidentService.class);
        intent.putExtra("key_weather_data", weatherData);
        intent.putExtra("key_weather_notify_command", 8);
        startServiceCompat(context, intent);
    }

    /**
     * Package-scoped explicit broadcast to the same receiver the 30-minute alarm targets.
     */
    public static void sendUpdateBroadcast(Context context) {
        Intent intent = new Intent(context, UpdateWeatherReceiver.class);
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
    
    /**
     * 定时 30 分钟刷新天气
     */
    public void scheduleUpdate() {
        // Request code 10 with FLAG_UPDATE_CURRENT yields the same PendingIntent each time, so a
        // new alarm replaces a pending one instead of adding another.
        Context context = getApplicationContext();
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (null == alarmManager) return;
        
        Intent intent = new Intent(context, UpdateWeatherReceiver.class);
        intent.setPackage(getPackageName());
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 10, intent, flags);
        // One-shot wake-up alarm 30 minutes from now; it does not repeat, so each refresh has to
        // schedule the next.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_HOUR, pendingIntent);
    }

    /**
     * Placeholder shown before any weather data exists so the service is foreground at once; below
     * O nothing is posted here.
     */
    private void showSyncNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = KeepLiveConfig.CHANNEL_ID;
            String groupKey = "simpleweather";
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId);
            builder.setGroup(groupKey);

            String msg = "正在同步数据";
            String tag = "请耐心等待";
            PendingIntent pendingIntent = buildPendingIntent(this, 2);

            builder.setContentTitle(tag)
                    .setContentText(msg)
                    .setContentIntent(pendingIntent)
                    .setDefaults(8)
                    .setWhen(System.currentTimeMillis())
                    .setOngoing(true)
                    .setVisibility(NotificationCompat.VISIBILITY_SECRET);

            NotificationHelper.decorate(builder, KeepLiveConfig.notificationConfig);

            Notification notification = builder.build();
            // Replaces every flag the builder set, leaving only ongoing and no-clear, so the user
            // cannot swipe it away.
            notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                notification.priority = Notification.PRIORITY_MAX;
            }
            // The manager was fetched by ensureNotificationManager in setupNotification just
            // before this call.
            notificationManager.notify(13691, notification);
            startForeground(13691, notification);
        }
    }

    /**
     * Data in the intent wins over the cached copy and is saved for later starts that bring no
     * data.
     */
    public void showWeatherNotification(Intent intent) {
        ensureNotificationManager();
        Context context = getApplicationContext();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, KeepLiveConfig.CHANNEL_ID);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            String groupKey = "simpleweather";
            builder.setGroup(groupKey);
        }

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.layout_simple_weather_notification);

        // A missing or unparsable cached JSON leaves weatherData null, and the layout then shows
        // "N/A".
        WeatherData weatherData = intent.getParcelableExtra("key_weather_data");
        if (weatherData != null) {
            WeatherPrefs.put(context, "sp_key_weather_data", weatherData.rawJson);
        } else {
            String cityJsonStr = WeatherPrefs.get(context, "sp_key_weather_data", null);
            if (!TextUtils.isEmpty(cityJsonStr)) {
                try {
                    weatherData = new WeatherData(new JSONObject(cityJsonStr), null);
                } catch (Exception exception) {
                    // ignore
                }
            }
        }

        String weatherCode = weatherData == null ? null : weatherData.weatherCode;
        String temperature = weatherData == null ? null : weatherData.temperature;
        String weatherDesc = weatherData == null ? null : weatherData.description;
        String location = weatherData == null ? null : weatherData.location;

        // An empty weather code falls back to the unknown icon.
        int large_weather_icon = TextUtils.isEmpty(weatherCode) ? R.drawable.xm_weather_unknown : WeatherIconMapper.getIcon(weatherCode);
        remoteViews.setImageViewResource(R.id.iv_weather_icon, large_weather_icon);

        // Without a temperature, description and location are hidden and a grey "N/A" is shown;
        // with temperature "23" the text is "23°".
        if (TextUtils.isEmpty(temperature)) {
            remoteViews.setViewVisibility(R.id.tv_weather_desc, View.GONE);
            
            remoteViews.setTextColor(R.id.tv_temperature, Color.parseColor("#999999"));
            remoteViews.setViewVisibility(R.id.iv_weather_location_icon, View.GONE);
            remoteViews.setViewVisibility(R.id.tv_weather_location, View.GONE);
            remoteViews.setTextViewText(R.id.tv_temperature, "N/A");
        } else {
            remoteViews.setViewVisibility(R.id.tv_weather_desc, View.VISIBLE);
            remoteViews.setTextColor(R.id.tv_temperature, Color.parseColor("#222222"));
            remoteViews.setTextViewText(R.id.tv_temperature, temperature + "°");
            remoteViews.setTextViewText(R.id.tv_weather_desc, weatherDesc);
            // The literal string "null" is treated like an empty location.
            boolean isTextNull = TextUtils.isEmpty(location) || "null".equals(location);
            remoteViews.setViewVisibility(R.id.iv_weather_location_icon, isTextNull ? View.GONE : View.VISIBLE);
            remoteViews.setViewVisibility(R.id.tv_weather_location, isTextNull ? View.GONE : View.VISIBLE);
            remoteViews.setTextViewText(R.id.tv_weather_location, location);
        }

        builder.setContent(remoteViews)
                .setContentIntent(buildPendingIntent(this, 2))
                .setDefaults(8)
                .setWhen(System.currentTimeMillis())
                .setOngoing(true)
                .setVisibility(NotificationCompat.VISIBILITY_SECRET);

        // Both decorate overloads are applied, the context-taking one first.
        NotificationHelper.decorate(context, builder, KeepLiveConfig.notificationConfig);
        NotificationHelper.decorate(builder, KeepLiveConfig.notificationConfig);

        Notification notification = builder.build();
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notification.priority = Notification.PRIORITY_MAX;
        }
        // Set again after build so the custom layout is what gets shown, whatever the builder or
        // decorators put there.
        notification.contentView = remoteViews;
        try {
            notificationManager.notify(13691, notification);
            if (Build.BRAND.equals("HUAWEI")) {
                notificationManager.notify(13691, notification);
            }
        } catch (Exception e) {
            
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForeground(13691, notification);
        }
    }

    public static PendingIntent buildPendingIntent(Context context, int flags) {
        Intent intent = new Intent();
        return PendingIntent.getActivity(context, 1, intent, flags);
    }
}
