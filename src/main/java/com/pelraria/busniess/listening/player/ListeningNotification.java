/*
 * Builds and posts one ongoing media notification, id 301, from two custom RemoteViews layouts, as
 * a lazily created singleton. Callers set title, subtitle and playing state, and may call
 * loadCover; showNotification then builds the notification, but skips posting when nothing has
 * changed since the last build. The notification buttons send broadcasts with notification-only
 * actions that registerReceiver2's filter accepts. sendAction and sendActionWithState send
 * explicit broadcasts straight to ListeningNotifyActionReceiver. The previous and next icons
 * follow AudioPlayer's peekPrevious and peekNext, and reset clears the remembered values so the
 * next show redraws.
 */
package com.pelraria.busniess.listening.player;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelraria.business.AppContext;
import com.pelraria.busniess.listening.bean.AudioBean;
import com.pelraria.busniess.listening.receiver.ListeningNotifyActionReceiver;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoadCallback;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

public class ListeningNotification {
    /**
     * Public actions, sent to the receiver class by sendAction and sendActionWithState, and also
     * included in the registered filter.
     */
    public static final String ACTION_PREVIOUS_CLICK = "action_previous_click"; //notification/view 上一个点击
    public static final String ACTION_START_CLICK = "action_start_click"; //notification/view 播放按钮点击
    public static final String ACTION_NEXT_CLICK = "action_next_click"; //notification/view 下一个点击

    //notification button
    private static final String ACTION_NOTIFICATION_PREVIOUS_CLICK = "action_notification_previous_click"; //notification 上一个点击
    /**
     * Used only by the notification's own PendingIntents, so the receiver can tell notification
     * taps from in-app actions.
     */
    private static final String ACTION_NOTIFICATION_START_CLICK = "action_notification_start_click"; //notification 播放按钮点击
    private static final String ACTION_NOTIFICATION_NEXT_CLICK = "action_notification_next_click"; //notification 下一个点击

    public static final String ACTION_TO_AUDIO_DETAIL = "key_to_audio_detail"; //notification 跳转详情页


    /**
     * Passed to the builder and the channel only on Android 8.0 and later.
     */
    public static final String CHANNEL_ID = "yz_listening_channel_id";
    /**
     * Created on first getInstance call, without locking.
     */
    private static ListeningNotification instance;

    /**
     * Non-null means the receiver is registered; this guards against registering it twice.
     */
    private ListeningNotifyActionReceiver actionReceiver;
    private NotificationManager notificationManager;

    //当前数据，图片url
    private Bitmap cover;
    /**
     * Current values as set by callers; updateViews compares them with the last* fields to decide
     * whether to rebuild.
     */
    private String title;
    private String subtitle;
    /**
     * Stands in for the bitmap in change detection, since the bitmap itself is never compared.
     */
    private String coverUrl;
    private boolean playing;

    //记录上一次，判断是否需要更新
    private String lastTitle;
    /**
     * Updated only after a successful rebuild in updateViews.
     */
    private String lastSubtitle;
    private String lastCoverUrl;
    private boolean lastPlaying;

    public static ListeningNotification getInstance() {
        if (instance == null) {
            instance = new ListeningNotification();
        }

        return instance;
    }

    private ListeningNotification() {
    }

    /**
     * 注册播放点击监听
     */
    public void registerReceiver2() {
        // Registers once; a later call does nothing until unregisterReceiver2 clears the field.
        if (actionReceiver == null) {
            actionReceiver = new ListeningNotifyActionReceiver();
            IntentFilter intentFilter = new IntentFilter();

            intentFilter.addAction(ACTION_NOTIFICATION_PREVIOUS_CLICK);
            intentFilter.addAction(ACTION_NOTIFICATION_START_CLICK);
            intentFilter.addAction(ACTION_NOTIFICATION_NEXT_CLICK);


            intentFilter.addAction(ACTION_PREVIOUS_CLICK);
            intentFilter.addAction(ACTION_NEXT_CLICK);
            intentFilter.addAction(ACTION_START_CLICK);
            intentFilter.addAction(ACTION_TO_AUDIO_DETAIL);


            AppContext.getContext().registerReceiver(actionReceiver, intentFilter);
        }
    }

    public void unregisterReceiver2() {
        // Clearing the field lets a later registerReceiver2 register again.
        if (actionReceiver != null) {
            AppContext.getContext().unregisterReceiver(actionReceiver);
            actionReceiver = null;
        }
    }

    public void sendAction(String action) {
        // An empty action is ignored. The intent names the receiver class, so it is delivered to
        // ListeningNotifyActionReceiver only.
        if (!StringUtils.isEmpty(action)) {
            Intent intent = new Intent(AppContext.getContext(), ListeningNotifyActionReceiver.class);
            intent.setAction(action);
            AppContext.getContext().sendBroadcast(intent);
        }
    }

    public void sendActionWithState(String action, boolean state) {
        if (!StringUtils.isEmpty(action)) {
            Intent intent = new Intent(AppContext.getContext(), ListeningNotifyActionReceiver.class);
            intent.setAction(action);
            // The receiver reads the playing state from the key_is_playing extra.
            intent.putExtra("key_is_playing", state);
            AppContext.getContext().sendBroadcast(intent);
        }
    }

    public void showNotification() {
        // notify with the fixed id 301 replaces any earlier notification from this class.
        if (notificationManager == null) {
            notificationManager = getNotificationManager();
        }
        Notification notification = buildNotification();
        // A null result means nothing changed, so nothing is posted.
        if (notification != null) {
            notificationManager.notify(301, notification);
        }
    }

    public Notification buildNotification() {
        Notification notification = null;
        // Called for its side effect: on 8.0 and later the channel must exist before the builder
        // uses CHANNEL_ID.
        getNotificationManager();
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
            builder = new NotificationCompat.Builder(AppContext.getContext(), CHANNEL_ID);
        }else{
            builder = new NotificationCompat.Builder(AppContext.getContext());
        }

        builder.setSmallIcon(R.drawable.q6)
                .setContentTitle("")
                .setContentText("")
                .setAutoCancel(false)
                .setOngoing(true)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        // When nothing has changed, this returns null instead of a notification, for
        // showNotification and for any other caller.
        boolean shouldUpdate = updateViews(builder, cover, title, subtitle);
        if (shouldUpdate) {
            notification = builder.build();
        }
        return notification;
    }


    public NotificationManager getNotificationManager() {
        // The manager and the silent, non-vibrating channel are created on the first call only.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) AppContext.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {// 8.0
                NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "通知栏", NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(" ");
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null,null);
                channel.enableLights(false);
                //指示灯颜色
                channel.setLightColor(Color.BLUE);
                //是否在桌面icon右上角展示小红点
                channel.setShowBadge(true);
                notificationManager.createNotificationChannel(channel);
            }

        }

        return notificationManager;
    }


    /**
     * 更新 notify，判断View是否需要更新
     */
    private boolean updateViews(NotificationCompat.Builder builder, Bitmap icon, String title, String subtitle) {

        // Compares the title and subtitle passed in, plus the coverUrl and playing fields. For
        // example, toggling only playing is enough to rebuild.
        boolean isChanged = false;

        //播放信息改变
        if (!TextUtils.equals(title, lastTitle) || !TextUtils.equals(subtitle, lastSubtitle)
                || !TextUtils.equals(coverUrl, lastCoverUrl) || lastPlaying != playing) {

            isChanged = true;
        }

        if (!isChanged) {
            return false;
        }

        // Layout fd becomes the big content view and fe the normal one; both get the same
        // bindings.
        RemoteViews smallViewHolder = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.fd);
        bindViews(smallViewHolder, icon, title, subtitle);

        builder.setCustomBigContentView(smallViewHolder);

        RemoteViews defaultViewHolder = new RemoteViews(AppContext.getContext().getPackageName(), R.layout.fe);
        bindViews(defaultViewHolder, icon, title, subtitle);

        builder.setCustomContentView(defaultViewHolder);
        // Remembered only after a rebuild, so unchanged data keeps returning false.
        lastTitle = title;
        lastSubtitle = subtitle;
        lastCoverUrl = coverUrl;
        lastPlaying = playing;

        return true;
    }

    private void bindViews(RemoteViews smallViewHolder, Bitmap icon, String title, String subtitle) {
        smallViewHolder.setTextViewText(R.id.yw, title);
        smallViewHolder.setTextViewText(R.id.yv, subtitle);

        // Without a loaded bitmap, the cover falls back to the small icon drawable.
        if (icon != null) {
            smallViewHolder.setImageViewBitmap(R.id.jf, icon);
        } else {
            smallViewHolder.setImageViewResource(R.id.jf, R.drawable.q6);
        }


        if (playing) {
            smallViewHolder.setImageViewResource(R.id.ji, R.drawable.q9);
        } else {
            smallViewHolder.setImageViewResource(R.id.ji, R.drawable.qb);
        }

        // The icons depend on AudioPlayer state at build time; a one-item list shows the
        // no-previous and no-next icons.
        if (AudioPlayer.getInstance().peekPrevious() == null) {
            smallViewHolder.setImageViewResource(R.id.jh, R.drawable.qa);
        } else {
            smallViewHolder.setImageViewResource(R.id.jh, R.drawable.q_);
        }

        if (AudioPlayer.getInstance().peekNext() == null) {
            smallViewHolder.setImageViewResource(R.id.jg, R.drawable.q8);
        } else {
            smallViewHolder.setImageViewResource(R.id.jg, R.drawable.q7);
        }

        // Click targets use the notification-only actions, or the detail action for the s1 view.
        smallViewHolder.setOnClickPendingIntent(R.id.jh, buildPendingIntent(ACTION_NOTIFICATION_PREVIOUS_CLICK));
        smallViewHolder.setOnClickPendingIntent(R.id.ji, buildPendingIntent(ACTION_NOTIFICATION_START_CLICK));
        smallViewHolder.setOnClickPendingIntent(R.id.jg, buildPendingIntent(ACTION_NOTIFICATION_NEXT_CLICK));
        smallViewHolder.setOnClickPendingIntent(R.id.s1, buildPendingIntent(ACTION_TO_AUDIO_DETAIL));

    }

    private PendingIntent buildPendingIntent(String action) {
        // An implicit broadcast by action, so the registered filter must include it. All four
        // intents share request code 0, but their different actions keep the PendingIntents apart,
        // and FLAG_UPDATE_CURRENT reuses each one.
        Intent intent = new Intent(action);
        return PendingIntent.getBroadcast(AppContext.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Loads asynchronously. A success stores the bitmap and url and posts again; a failure keeps
     * the old cover. An empty url clears both without posting, and a null bean does nothing.
     */
    public void loadCover(AudioBean bean) {
        if (bean != null) {
            final String url = bean.getCoverUrl();
            if (!StringUtils.isEmpty(url)) {
                ImageLoader.load(AppContext.getContext(), url, new ImageLoadCallback() {
                    @Override
                    public void onSuccess(Bitmap bitmap) {
                        cover = bitmap;
                        coverUrl = url;

                        showNotification();//图片加载成功后更新
                    }

                    @Override
                    public void onFailed() {

                    }
                });

            } else {
                cover = null;
                coverUrl = null;
            }
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setTitle(String title) {
        // Null or empty becomes "", which keeps the text views and change checks free of null.
        if (StringUtils.isEmpty(title)) {
            this.title = "";
        } else {
            this.title = title;
        }
    }

    public void setSubtitle(String subtitle) {
        if (StringUtils.isEmpty(subtitle)) {
            this.subtitle = "";
        } else {
            this.subtitle = subtitle;
        }
    }

    /**
     * 重置数据
     */
    public void reset() {
        // Forces the next build to redraw unless the current values match these defaults.
        lastTitle = "";
        lastSubtitle = "";
        lastCoverUrl = "";
        lastPlaying = false;
    }
}
