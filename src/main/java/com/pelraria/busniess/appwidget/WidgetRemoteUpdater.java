/*
 * Builds and pushes the widget's RemoteViews on one background thread, so updates run one at a
 * time in the order they were queued. Each update shows the step count, binds the current desktop
 * tool's title and image, and re-arms an alarm for the next rotation. Tool images come from a
 * directory on disk named by the last part of their URL, with a static in-memory map keyed by the
 * full URL on top. The rotation time and the last shown index are static fields that persist
 * between updates. They decide whether the alarm keeps its time or moves to a new one.
 */
package com.pelraria.busniess.appwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.FileUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONObject;

/**
 * @Description: 桌面小组件更新工具类
 */
public class WidgetRemoteUpdater {
    /**
     * Keyed by the full image URL. Entries are added only after a bitmap is shown and are dropped
     * when the matching disk file is missing.
     */
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<>();
    /**
     * Absolute wall-clock time of the next scheduled rotation. Because it starts at 0, the first
     * update with a positive "times" always schedules a new alarm.
     */
    private static long nextUpdateTime = 0;
    /**
     * Starts at -1, so the index-change test in bindContent can't fire until one rotation has been
     * scheduled.
     */
    private static long lastShownIndex = -1;

    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "widget_thread");
            // A non-daemon thread does not end with the process's other threads, so a queued
            // update can still finish.
            thread.setDaemon(false);
            return thread;
        }
    });

    /**
     * After this, the next loadImage finds no file and downloads the image again.
     */
    public static void clearImageCache(Context context) {
        bitmapCache.clear();
        File file = FileUtils.getDirectory(context, ".nomedia");
        FileUtils.delete(file);
    }

    /**
     * The flag stores whether the delete succeeded, not just that it was tried, so a failed delete
     * is tried again on the next call.
     */
    public static void deleteOldFiles(Context context) {
        boolean deleted = SpStorage.getBoolean("key_delete_old_file" ,false) ;
        if (!deleted) {
            File bdd_widget = FileUtils.getDirectory(context, "bdd_widget");
            boolean result = FileUtils.delete(bdd_widget);
            SpStorage.putBoolean("key_delete_old_file" ,result) ;
        }
    }

    public static void updateWidget(final Context context) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                ComponentName componentname = new ComponentName(context, WalkAppWidgetProvider.class);
                RemoteViews updateViews = new RemoteViews(context.getPackageName(), R.layout.walk_app_widget);
                // Shows 0 when step counting is turned off.
                updateViews.setTextViewText(R.id.tv_widget_step, "" + (AppInfo.isStepEnabled() ? WalkManager.getInstance().getStepCount() : 0));
                // The default icon is set before bindContent, so it remains when no tool image can
                // be loaded.
                updateViews.setImageViewResource(R.id.iv_widget_tool, R.drawable.widget_tool_default);
                bindContent(context, updateViews);
                bindClickIntents(context, updateViews);
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(AppContext.getContext());
                appWidgetManager.updateAppWidget(componentname, updateViews);
            }
        });
    }

    private static void bindClickIntents(Context context, RemoteViews rv) {
        //设置步数点击跳转
        Intent intentTar = new Intent(context, WalkAppWidgetProvider.class);
        intentTar.setAction("com.pelraria.widget.step.click");
        intentTar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Both click intents use request code 0 but different actions. PendingIntent matching
        // compares actions, so they stay two separate intents.
        PendingIntent stepIntent = PendingIntent.getBroadcast(context, 0,
                intentTar, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.layout_widget_step, stepIntent);
        //设置桌面工具点击跳转
        Intent intent = new Intent(context, WalkAppWidgetProvider.class);
        intent.setAction("com.pelraria.widget.action.click");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        PendingIntent button = PendingIntent.getBroadcast(context, 0,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        rv.setOnClickPendingIntent(R.id.layout_widget_tool, button);
    }

    private static void bindContent(Context context, RemoteViews updateViews) {
        // Reading the next tool also writes it back as the current one in storage (see
        // AppWidgetHelper).
        String currentTool = AppWidgetHelper.getNextDesktopTool();
        try {
            if (!TextUtils.isEmpty(currentTool)) {
                JSONObject jsonObject = new JSONObject(currentTool);
                String img_url = jsonObject.optString("img_url");
                String title = jsonObject.optString("title");
                if (!TextUtils.isEmpty(title)) {
                    updateViews.setTextViewText(R.id.tv_widget_tool_title, title);
                }
                loadImage(context, updateViews, img_url);
                // "times" is read as seconds and multiplied by 1000. A value of 30 puts the next
                // rotation 30 000 ms from now. A missing or non-positive value schedules nothing.
                long millisecond = StringUtils.toLong(jsonObject.optString("times"));
                if (millisecond > 0) {
                    // A new time is set when the shown index differs from the one last scheduled,
                    // or when the stored time has passed. Otherwise the same time is armed again,
                    // so repeated updates don't push the rotation further off.
                    if ((lastShownIndex >= 0 && lastShownIndex != WalkAppWidgetProvider.currentToolIndex) || nextUpdateTime < System.currentTimeMillis()) {
                        nextUpdateTime = System.currentTimeMillis() + millisecond * 1000l;
                        scheduleUpdate(context, nextUpdateTime);
                        lastShownIndex = WalkAppWidgetProvider.currentToolIndex;
                    } else {
                        scheduleUpdate(context, nextUpdateTime);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empty URLs do nothing. A freshly downloaded bitmap is shown only if it compressed to a
     * non-empty byte array. A failed file save does not stop it being shown.
     */
    private static void loadImage(Context context, RemoteViews updateViews, String img_url) {
        if (!(TextUtils.isEmpty(img_url))) {
            File file = FileUtils.getDirectory(context, ".nomedia");
            String fileName = extractFileName(img_url);
            boolean exists = false;
            if (file != null && file.exists()) {
                exists = new File(file, fileName).exists();
            }
            Bitmap bitmap = null;
            if (exists) {
                if (bitmapCache.containsKey(img_url)) {
                    bitmap = bitmapCache.get(img_url);
                } else {
                    // The decoded bitmap is cached below, so the next call with this URL skips
                    // decoding.
                    bitmap = BitmapFactory.decodeFile(new File(file, fileName).getAbsolutePath());
                }
            } else {
                if (bitmapCache.containsKey(img_url))
                    bitmapCache.remove(img_url);
                // Downloaded at 35 dp converted to pixels, which is also the size then written to
                // disk.
                Bitmap loadedBitmap = ImageLoader.loadBitmap(context, img_url, DensityUtils.dp2px(35));
                byte[] bytes = compressBitmap(loadedBitmap, fileName);
                if (bytes != null && bytes.length > 0) {
                    saveFile(bytes, file, fileName);
                    bitmap = loadedBitmap;
                }
            }
            if (bitmap != null) {
                updateViews.setImageViewBitmap(R.id.iv_widget_tool, bitmap);
                if (!bitmapCache.containsKey(img_url))
                    bitmapCache.put(img_url, bitmap);
            }
        }
    }

    private static void scheduleUpdate(Context context, long timeMillis) {
        int requestCode = 60;
        // Cancelling first, and then FLAG_CANCEL_CURRENT, leaves only one pending rotation alarm
        // under request code 60.
        cancelAlarm(context, requestCode);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        //创建定时器
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WalkAppWidgetProvider.class);
        intent.setAction("com.pelraria.widget.UPDATE_ALL");
        // Marks the broadcast as a timed rotation, so the provider can tell it apart from other
        // UPDATE_ALL broadcasts.
        intent.putExtra("key_next_data", true);
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the alarm may fire up to 500 ms after the target time. Earlier
            // versions use a plain set.
            am.setWindow(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 500, sender);
        } else {
            am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
        }
    }

    private static void cancelAlarm(Context context, int requestCode) {
        Intent intent = new Intent(context, WalkAppWidgetProvider.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mAlarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        mAlarmManager.cancel(pendingIntent);
    }

    /**
     * Returns null for a null or recycled bitmap. Names ending in .jpg or .jpeg are saved as JPEG
     * at quality 99, and every other name as PNG, which is lossless.
     */
    private static byte[] compressBitmap(Bitmap bitmap, String name) {
        if (bitmap != null && !bitmap.isRecycled()) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            if (!TextUtils.isEmpty(name) && (name.endsWith(".jpg") || name.endsWith(".jpeg"))) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 99, baos);
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            byte[] bytes = baos.toByteArray();
            return bytes;
        }
        return null;
    }

    /**
     * Keeps the text after the last slash, so "a/b/c.png" gives "c.png". A string with no slash is
     * returned whole.
     */
    private static String extractFileName(String url) {
        String name = url;
        int lastIndexOf = url.lastIndexOf("/");
        if (lastIndexOf >= 0) {
            name = url.substring(lastIndexOf + 1, url.length());
        }
        return name;
    }

    /**
     * Returns null if the write fails. The stream is closed in finally either way.
     */
    private static File saveFile(byte[] bytes, File dir, String fileName) {
        FileOutputStream fos = null;
        File file = null;
        try {
            file = new File(dir, fileName);
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
            file = null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception nextException) {
                    nextException.printStackTrace();
                }
            }
        }
        return file;
    }
}
