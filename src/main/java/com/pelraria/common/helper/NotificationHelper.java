/*
 * Builds the ongoing step-count notification used for the foreground service, and posts push and
 * plain notifications. buildNotification reads the step data and count from SpUtils; on allowed
 * devices, fillCustomContentView adds a custom view with distance, steps and coins.
 * showPushNotification parses the push JSON and posts showCustomNotification when its image loads,
 * otherwise showSimpleNotification. Except in showNotification, taps go through
 * createPendingIntent, which packs the stored data into an activity or broadcast intent. Each
 * posting method calls getNotificationManager first, so the channels exist on API 26+ before
 * anything is posted.
 */
package com.pelraria.common.helper;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpUtils;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.common.view.activity.EmptyLaunchActivity;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.DeviceUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoadCallback;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

import java.math.BigDecimal;

import org.json.JSONObject;

/**
 * Singleton for the step-counter foreground notification and for push notifications. Its two
 * channels are created lazily in getNotificationManager: the silent one whose id is the package
 * name (step notification) and "channel_notify_id" (messages).
 */
public class NotificationHelper {

    private static NotificationHelper instance;
    private NotificationManager notificationManager;

    /**
     * These model names, matched exactly and only on OS version "5.1.1", make
     * isNotificationAllowed return false. That withholds custom views and pushed images.
     */
    private final String[] vivoModels = {"vivo Y31A", "vivo Y51", "vivo Y31", "vivo Y51e", "vivo Y51A", "vivo Y51t L", "vivo Y51n"};
    private final String locationChannelName = "BackgroundLocation";
    private final String locatingText = "正在定位中";

    /**
     * Compared with contains, so a device model equal to this string or any part of it, such as
     * "NX549", is refused.
     */
    private final String specialModel = "NX549J";
    private final String messageChannelName = "消息推送";
    private final String notificationBarName = "通知栏";

    private final String notifyChannelId = "channel_notify_id";

    private boolean enabledFlag = false;
    /**
     * Read once, in the constructor. It picks the layout set for both kinds of custom view.
     */
    private boolean isMiuiSystem;
    /**
     * When true on API 28+, createPendingIntent starts EmptyLaunchActivity instead of sending a
     * broadcast.
     */
    private boolean isActivityLaunchEnabled;

    /**
     * 1 selects the action_stepcounter_notify_click tap with request code 0. Any other value,
     * including this initial 2, uses action_other_click with code 4.
     */
    private int notifyMode = 2;
    private String defaultTitle;
    /**
     * Each simple or custom push takes this id and then increments it, so pushes stack instead of
     * replacing each other. They start at 200, apart from the foreground id 100.
     */
    private int nextNotifyId = 200;

    /**
     * Only the first call's context is used, for detectMiuiSystem. Later calls return the same
     * instance and ignore their argument.
     */
    public static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private NotificationHelper(Context context) {
        isMiuiSystem = detectMiuiSystem(context);
        defaultTitle = "去赚钱";
    }

    /**
     * Runs its setup once: the manager is cached, and on API 26+ the channels are created at the
     * same time. The step channel's id and name are both the package name, which is the channel id
     * buildNotification passes to its builder.
     */
    private NotificationManager getNotificationManager(Context context) {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Below API 26 no channels are created, and NotificationCompat ignores the channel ids
            // given to the builders.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                //创建一个NotificationChannel，第一个参数为 id ,第二个参数为 name ,第三个参数为重要性级别
                NotificationChannel channel = new NotificationChannel(context.getPackageName(), context.getPackageName(), NotificationManager.IMPORTANCE_LOW);
                channel.setDescription(notificationBarName);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
                // Push, habit and small-target notifications post to this one.
                notificationManager.createNotificationChannel(new NotificationChannel(notifyChannelId, messageChannelName, NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return notificationManager;
    }

    /**
     * 获取拉起页面能力
     */
    public boolean isActivityLaunchEnabled() {
        return isActivityLaunchEnabled;
    }


    /**
     * 创建通知；
     */
    public Notification buildNotification(Context context, Bitmap iconBitmap) {
        // Makes sure the channel exists before the builder uses the package name as its channel
        // id.
        getNotificationManager(context);

        String mPackageName = context.getPackageName();
        String stepData = SpUtils.getString(context, "key_step_notify_data");
        String scount = SpUtils.getString(context, "key_step_count", "");
        // The count is stored as a string. It feeds both the custom view and the plain text; for
        // example, 1200 gives "1200步".
        int currentStep = StringUtils.parseInt(scount);
        PendingIntent pendingIntent;

        if (notifyMode == 1) {
            pendingIntent = createPendingIntent(context, "action_stepcounter_notify_click", 0, stepData);
        } else {
            pendingIntent = createPendingIntent(context, "action_other_click", 4, stepData);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, mPackageName);
        // Listed devices get only the standard title and text, with no custom view.
        if (isNotificationAllowed()) {
            fillCustomContentView(context, builder, iconBitmap, stepData, currentStep);//设置自定义顶部样式
        }

        Notification notification = builder.setAutoCancel(true)
                .setFullScreenIntent(pendingIntent, false)
                .setContentIntent(pendingIntent)
                .setVisibility(Notification.VISIBILITY_SECRET)
                .setLights(0, 0, 0)
                .setSmallIcon(R.drawable.sq)
                .setContentTitle(defaultTitle)
                .setContentText(currentStep + "步")
                .setSound(null)
                .build();
        // Assigning flags replaces the ones the builder set, including auto-cancel from
        // setAutoCancel. The notification stays ongoing and the user cannot clear it.
        notification.flags = Notification.FLAG_ONGOING_EVENT | Notification.FLAG_NO_CLEAR;
        return notification;
    }

    public void startForegroundNotification(Context context, Service service, Bitmap iconBitmap) {
        // A new notification is built on each call, so calling again with id 100 refreshes the
        // step count shown.
        service.startForeground(100, buildNotification(context, iconBitmap));
    }


    /**
     * 显示远程推送通知；
     */
    public void showPushNotification(final Context context, final String pushData) {
        // These defaults stay when the payload lacks a key or is not valid JSON. In that case
        // "img" stays empty and the simple form is posted.
        String title = context.getResources().getString(com.qq.e.R.string.app_name);
        String text = "你有新的消息";
        String pictureUrl = "";
        try {
            JSONObject jsonObject = new JSONObject(pushData);
            title = jsonObject.optString("title", title);
            text = jsonObject.optString("content", text);
            pictureUrl = jsonObject.optString("img");
        } catch (Exception e) {
            e.printStackTrace();
        }

        final String titleText = title;
        final String contentText = text;
        // With an image, posting happens later, from ImageLoader's callback. A failed load falls
        // back to the simple form with the same texts.
        if (!TextUtils.isEmpty(pictureUrl) && isNotificationAllowed()) {
            ImageLoader.load(context, pictureUrl, new ImageLoadCallback() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    showCustomNotification(context, pushData, titleText, contentText, bitmap);
                }

                @Override
                public void onFailed() {
                    showSimpleNotification(context, pushData, titleText, contentText);
                }
            });
        } else {
            showSimpleNotification(context, pushData, titleText, contentText);
        }
    }

    //显示普通通知
    public void showNotification(Context context, int requestCode, Intent intent, String title, String text) {
        // requestCode is the notification id here, so another call with the same value replaces
        // the first notification. The PendingIntent gets its own time-based code.
        getNotificationManager(context);

        // Milliseconds modulo 2147483647 always fit in a non-negative int. Used as the request
        // code, it keeps each call's PendingIntent separate, so FLAG_UPDATE_CURRENT does not
        // overwrite the extras of one still on screen.
        int identifier = (int) (System.currentTimeMillis() % 2147483647L);
        // 创建 PendingIntent 对象
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, identifier, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notifyChannelId);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.i_);
        Notification notifyBuild = builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.i_)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).build();

        notifyBuild.flags = Notification.FLAG_AUTO_CANCEL;
        // 通过通知管理器来发起通知。如果 id 不同，则每click，在状态栏中会创建一个新的通知条
        notificationManager.notify(requestCode, notifyBuild);
    }

    private void showSimpleNotification(Context context, String pushData, String title, String text) {
        getNotificationManager(context);

        int identifier = (int) (System.currentTimeMillis() % 2147483647L);
        // Uses the same time-based code, passed to createPendingIntent with the push action and
        // the raw payload as extras.
        PendingIntent pendingIntent = createPendingIntent(context, "key_st_push", identifier, pushData);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notifyChannelId);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.i_);
        Notification notifyBuild = builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.i_)
                .setLargeIcon(bitmap)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).build();
        notifyBuild.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通过通知管理器来发起通知。如果 id 不同，则每click，在状态栏中会创建一个新的通知条
        notificationManager.notify(nextNotifyId, notifyBuild);
        nextNotifyId++;
    }

    private void showCustomNotification(Context context, String pushData, String title, String text, Bitmap bitmap) {
        getNotificationManager(context);

        int identifier = (int) (System.currentTimeMillis() % 2147483647L);
        PendingIntent pendingIntent = createPendingIntent(context, "key_st_push", identifier, pushData);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, notifyChannelId);

        //自定义Notification样式
        RemoteViews bigContentView;
        RemoteViews customContentView;
        // When isMiuiSystem is set, the gn/go pair is used whether or not
        // ShortcutHelper.isSupported is true. Otherwise support gives gl/gm, and no support gives
        // gp/gq.
        if (ShortcutHelper.isSupported(context)) {
            if (isMiuiSystem) {
                bigContentView = new RemoteViews(context.getPackageName(), R.layout.gn);
                customContentView = new RemoteViews(context.getPackageName(), R.layout.go);
            } else {
                bigContentView = new RemoteViews(context.getPackageName(), R.layout.gl);
                customContentView = new RemoteViews(context.getPackageName(), R.layout.gm);
            }
        } else if (isMiuiSystem) {
            bigContentView = new RemoteViews(context.getPackageName(), R.layout.gn);
            customContentView = new RemoteViews(context.getPackageName(), R.layout.go);
        } else {
            bigContentView = new RemoteViews(context.getPackageName(), R.layout.gp);
            customContentView = new RemoteViews(context.getPackageName(), R.layout.gq);
        }

        // Both views get the same title, text and image. The compact image gets 8 dp corners and
        // the expanded one 16 dp, each from its own roundCorners call.
        customContentView.setTextViewText(R.id.ql, title);
        customContentView.setTextViewText(R.id.qk, text);
        customContentView.setImageViewBitmap(R.id.qj, BitmapUtils.roundCorners(bitmap, DensityUtils.dpToPx(8)));
        builder.setCustomContentView(customContentView);


        bigContentView.setTextViewText(R.id.bw, title);
        bigContentView.setTextViewText(R.id.bu, text);
        bigContentView.setImageViewBitmap(R.id.bt, BitmapUtils.roundCorners(bitmap, DensityUtils.dpToPx(16)));
        builder.setCustomBigContentView(bigContentView);

        // No large icon is set here; the image appears only inside the custom views.
        Notification notifyBuild = builder.setContentTitle(title)
                .setContentText(text)
                .setSmallIcon(R.drawable.i_)
                .setContentIntent(pendingIntent)
                .setWhen(System.currentTimeMillis()).build();
        notifyBuild.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // 通过通知管理器来发起通知。如果 id 不同，则每click，在状态栏中会创建一个新的通知条
        notificationManager.notify(nextNotifyId, notifyBuild);
        nextNotifyId++;
    }


    public void fillCustomContentView(Context context, NotificationCompat.Builder builder, Bitmap iconBitmap, String stepNotifyData, int currentStep) {
        //自定义Notification样式,机型提供通用样式
        int coins = SpUtils.getInt(context, "key_notify_coins");
        // A count of 0 or less shows "?" instead of a number.
        String coinText = coins > 0 ? "" + coins : "?";
        RemoteViews contentView;
        // isMiuiSystem is checked first, then DeviceUtils.isLargeScreen, and ff, fh or fg is
        // chosen in that order.
        if (isMiuiSystem) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.ff);
        } else if (DeviceUtils.isLargeScreen()) {
            contentView = new RemoteViews(context.getPackageName(), R.layout.fh);
        } else {
            contentView = new RemoteViews(context.getPackageName(), R.layout.fg);
        }
        //设置自定义Notification样式
        double distance = 0;
        if (currentStep > 0) {
            // Example: 12,345 steps gives 6.1725 km, shown as 6.2. With 0 steps the math is
            // skipped and 0.0 is shown.
            distance = roundDouble(0.5 * currentStep * 0.001, 1);//每步0.5米换算为公里，保留一位小数
        }

        if (!isMiuiSystem) {
            // Only layouts chosen without isMiuiSystem get their background colour from resources.
            contentView.setInt(R.id.f_, "setBackgroundColor", context.getResources().getColor(R.color.fg));
        }

        // Each clickable area has its own action and request code, so its taps are told apart from
        // the body tap set in buildNotification.
        contentView.setOnClickPendingIntent(R.id.ic, createPendingIntent(context, "action_left_click", 1, stepNotifyData));
        contentView.setTextViewText(R.id.a11, String.valueOf(distance));
        contentView.setOnClickPendingIntent(R.id.id, createPendingIntent(context, "action_right_click", 3, stepNotifyData));
        contentView.setTextViewText(R.id.a1g, String.valueOf(currentStep));
        // The left view gets both the click intent above and the bitmap passed in by the caller.
        contentView.setImageViewBitmap(R.id.ic, iconBitmap);
        contentView.setTextViewText(R.id.a3c, coinText);
        builder.setCustomContentView(contentView);
    }

    /**
     * Both branches pack the same extras: the send time in ms and the given data string. With
     * FLAG_UPDATE_CURRENT, a PendingIntent matching an earlier one in target, action and request
     * code keeps its identity but takes the new extras.
     */
    private PendingIntent createPendingIntent(Context context, String action, int requestCode, String stepNotifyData) {
        PendingIntent pendingIntent;
        if (isActivityLaunchEnabled && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Intent activityIntent = new Intent(context, EmptyLaunchActivity.class);
            activityIntent.setAction(action);
            activityIntent.setPackage(context.getPackageName());
            activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle bundle = new Bundle();
            bundle.putLong("key_push_send_time", System.currentTimeMillis());
            bundle.putString("key_push_data", stepNotifyData);
            activityIntent.putExtras(bundle);
            pendingIntent = PendingIntent.getActivity(context, requestCode, activityIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        } else {
            //否则以广播形式
            Intent serviceIntent = new Intent(context, CustomPushReceiver.class);
            serviceIntent.setAction(action);
            Bundle bundle = new Bundle();
            bundle.putLong("key_push_send_time", System.currentTimeMillis());
            bundle.putString("key_push_data", stepNotifyData);
            serviceIntent.putExtras(bundle);
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        return pendingIntent;
    }

    public void setDefaultTitle(String title) {
        defaultTitle = title;
    }

    private double roundDouble(double value, int precision) {
        double result = 0;
        try {
            // new BigDecimal(double) uses the double's exact binary value before rounding half up.
            // A value it cannot take, such as NaN or infinity, throws, and the method returns 0.
            BigDecimal bigDecimal = new BigDecimal(value);
            result = bigDecimal.setScale(precision, BigDecimal.ROUND_HALF_UP).doubleValue();//四舍五入
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private boolean isNotificationAllowed() {
        String deviceModel = AppInfo.getDeviceModel();
        if (specialModel.contains(deviceModel)) {
            return false;
        }

        // The model list is checked only when the OS version string is exactly "5.1.1".
        if ("5.1.1".equals(AppInfo.getOsVersion())) {
            for (int i = 0; i < vivoModels.length; i++) {
                String vivoModel = vivoModels[i];
                if (vivoModel.equals(deviceModel)) {
                    return false;
                }
            }
        }

        return true;
    }

    private boolean detectMiuiSystem(Context context) {
        boolean isMiui;
        // Stored as the string "true" or "false" under "isMIUISystem", so DeviceUtils.isMiui runs
        // only when nothing is stored yet. Any stored value other than "true" reads as false.
        String isMiuiSystem = SpUtils.getString(context, "isMIUISystem", "");
        if (!TextUtils.isEmpty(isMiuiSystem)) {
            isMiui = isMiuiSystem.equals("true");
        } else {
            isMiui = DeviceUtils.isMiui();
            SpUtils.putString(context, "isMIUISystem", isMiui + "");
        }
        return isMiui;
    }
}
