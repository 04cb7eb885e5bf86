/*
 * Shows one download-progress notification for an APK update and, at 100 percent, attaches an
 * install intent and starts the install. The singleton is built lazily; startNotification records
 * the APK path and builds and posts the notification once, creating a silent channel on Android O
 * and later. updateProgress rewrites the text and progress bar of the notification's custom view
 * and reposts it under the same id. updateProgress does nothing until startNotification has built
 * the notification.
 */
package com.pelraria.business.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.widget.RemoteViews;

import com.pelraria.business.AppContext;
import com.pelraria.business.R;
import com.pelraria.business.update.util.UpdateFileUtils;
import com.pelraria.business.utils.ConnectivityUtils;
import com.pelraria.business.utils.ShortcutHelper;

import java.io.File;

/**
 * Description: 更新apk通知
 */
public class UpdateNotifier {

    private static UpdateNotifier instance;
    private static String channelName = "应用更新";
    private static String channelDescription = "通知栏";
    /**
     * Passed both to the channel and to the builder, so posted notifications land in the silent
     * channel created here.
     */
    private static String channelId = "channel_notify_update_id";

    private NotificationManager notificationManager;
    private Notification notification;
    /**
     * Reusing one id makes each notify call replace the earlier notification instead of adding
     * another.
     */
    private final int NOTIFY_ID = 1010;
    /**
     * Resolved through UpdateFileUtils.getApkFilePath only when progress reaches 100.
     */
    private String apkPath;

    public static UpdateNotifier getInstance() {
        if (instance == null) {
            synchronized (UpdateNotifier.class) {
                if (instance == null) {
                    instance = new UpdateNotifier();
                }
            }
        }
        return instance;
    }

    private UpdateNotifier() {

    }

    /**
     * 创建一个提示渠道
     */
    private synchronized void createChannel(Context context) {
        // The manager is fetched once; the channel is only created on Android O and later, with
        // lights, vibration and sound turned off.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
                channel.setDescription(channelDescription);
                channel.enableLights(false);
                channel.enableVibration(false);
                channel.setVibrationPattern(new long[]{0});
                channel.setSound(null, null);
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    private void buildNotification() {
        // A non-null manager also serves as the built flag, so a later startNotification only
        // updates apkPath and neither rebuilds nor reposts the notification.
        if (notificationManager != null) {
            return;
        }
        // Must run before the builder is used, because it assigns notificationManager and
        // registers the channel id the builder refers to.
        createChannel(AppContext.getContext());
        NotificationCompat.Builder builder = new NotificationCompat.Builder(AppContext.getContext(), channelId);
        builder.setSmallIcon(R.drawable.icon_walk)
                .setLights(0, 0, 0)
                .setVibrate(null)
                .setVibrate(new long[]{0})
                .setSound(null)
                .setAutoCancel(true);
        notification = builder.build();
        notification.tickerText = "开始下载";
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        int layoutId = R.layout.normal_notitfication_content_view;
        // The layout follows dark mode as it is when the notification is built; later mode changes
        // do not switch it.
        if (ShortcutHelper.isDarkMode(AppContext.getContext())) {
            layoutId = R.layout.dark_notitfication_content_view;
        }
        notification.contentView = new RemoteViews(AppContext.getContext().getPackageName(), layoutId);
        notificationManager.notify(NOTIFY_ID, notification);
    }

    public void startNotification(String apkPath) {
        this.apkPath = apkPath;
        buildNotification();
    }

    public void updateProgress(int progress) {
        // Before startNotification the notification is null and progress updates are dropped.
        if (notification != null) {
            notification.contentView.setTextViewText(R.id.content_view_text1, AppContext.getContext().getString(R.string.app_name));
            notification.contentView.setTextViewText(R.id.content_view_text2, progress + "%");
            notification.contentView.setProgressBar(R.id.content_view_progress, 100, progress, false);
            if (progress == 100) {
                File file = new File(UpdateFileUtils.getApkFilePath(apkPath));
                Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // On Android 7.0 and later a file URI is replaced by a FileProvider content URI
                // under the package name plus ".fileprovider".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//7.0以上
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                    intent.setDataAndType(FileProvider.getUriForFile(AppContext.getContext(), AppContext.getContext().getPackageName() + ".fileprovider", file), "application/vnd.android.package-archive");
                } else {//7.0以下
                    intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                }
                long currentTime = System.currentTimeMillis();
                // The time is reduced modulo Integer.MAX_VALUE so it fits an int; for example
                // 4294967300 becomes 4294967300 - 2 × 2147483647 = 6.
                int requestCode = (int) (currentTime % Integer.MAX_VALUE);
                PendingIntent pendingIntent = PendingIntent.getActivity(AppContext.getContext(), requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notification.contentIntent = pendingIntent;
                // Installation is started directly here; the contentIntent lets a tap on the
                // notification start it again.
                ConnectivityUtils.installApk(AppContext.getContext(), file, AppContext.getContext().getPackageName());
            }
            // Reposting under the same id is what makes the new text and progress visible.
            notificationManager.notify(NOTIFY_ID, notification);
        }
    }

}
