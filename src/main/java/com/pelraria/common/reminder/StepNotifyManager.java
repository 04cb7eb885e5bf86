/*
 * Keeps a persistent notification up to date with the step count and a rotating promotional item.
 * scheduleStepUpdate debounces through a main-thread handler and refreshes only when the step
 * count differs from lastStepCount. updateStepNotification builds the item data on a single worker
 * thread, stores it with SpUtils, loads an image, and hands it to KeepLiveHelper inside an Intent
 * via a Binder. showNotifyBitmap is the receiving side: it pulls the bitmap back through that
 * Binder and starts the foreground notification. Both jobs share one single-thread executor, so
 * they run one at a time in submission order.
 */
package com.pelraria.common.reminder;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.keeplive.aidl.IBitmapProvider;
import com.pelraria.business.AppContext;
import com.pelraria.business.report.PushReporter;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.storage.sp.SpUtils;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.common.helper.NotificationHelper;
import com.pelraria.common.helper.RefreshScheduler;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.yuezou.R;
import com.xyz.sdk.core.keeplive.KeepLiveHelper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.json.JSONArray;
import org.json.JSONObject;

public class StepNotifyManager {

    /**
     * Starts at -1, which differs from the 0 used when logged out, so the first scheduled check
     * triggers a refresh.
     */
    private static int lastStepCount = -1;

    /**
     * A single non-daemon worker named for step work serialises all notification builds, so the
     * position counter and stored data are never written by two builds at once.
     */
    private static ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable,"bzz_step_thread");
            thread.setDaemon(false);
            return thread;
        }
    });

    /**
     * Created once on first use; the context captured by the first call is the one used by every
     * later message.
     */
    private static Handler handler = null;

    public static void scheduleStepUpdate(final Context context) {
        if(handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // Message 1102 is the debounced step check; other messages are ignored.
                    if(msg.what == 1102) {
                        int steps = AppInfo.isLoggedIn() ? WalkManager.getInstance().getStepCount() : 0;
                        if(lastStepCount != steps) {
                            updateStepNotification(context, false);
                        }
                    }
                }
            };
        }
        // When activity launch is enabled no check is scheduled, and an already pending message is
        // left in place.
        boolean activityLaunchEnabled = NotificationHelper.getInstance(context).isActivityLaunchEnabled();
        if(activityLaunchEnabled) {
            return;
        }
        // Removing before sending collapses calls made within one second into a single check one
        // second after the last call.
        handler.removeMessages(1102);
        handler.sendEmptyMessageDelayed(1102, 1000);
    }

    public static void updateStepNotification(final Context context, final boolean isUpdate) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                int steps = AppInfo.isLoggedIn() ? WalkManager.getInstance().getStepCount() : 0;
                // lastStepCount and the stored count are updated before the on/off check, so they
                // stay current even when the notification feature is off.
                lastStepCount = steps;
                SpUtils.putString(context, "key_step_count", String.valueOf(steps));
                String pollingLocalPushNew = SpStorage.getString("polling_local_push_new_3", "{}");
                JSONObject pollingJsonObject;
                try {
                    pollingJsonObject = new JSONObject(pollingLocalPushNew);
                    // A missing or false onoff ends the build here, leaving the previous
                    // notification untouched.
                    boolean on_off = pollingJsonObject.optBoolean("onoff", false);
                    if (!on_off) {
                        return;
                    }
                    int showPostion = SpStorage.getInt("notify_item_show_position", 0);
                    long time = pollingJsonObject.optLong("time");
                    // time is in seconds with a floor of one hour: 1800 becomes 3600, scheduling a
                    // refresh in 3,600,000 ms, while 7200 is kept.
                    time = time > 3600 ? time : 3600;
                    JSONObject jsonObject = new JSONObject();
                    String imgUrl = "";
                    String go_where = "";
                    String url = "";
                    JSONArray configArray = pollingJsonObject.optJSONArray("config");
                    if (configArray != null && configArray.length() > 0) {
                        // isUpdate advances to the next config item; with three items and stored
                        // position 2 it becomes 3, which exceeds 2 and wraps to 0.
                        if (isUpdate) {
                            showPostion ++;
                        }
                        // The same check resets a stored position that is beyond a config array
                        // which has since shrunk.
                        if (showPostion > configArray.length() - 1) {
                            showPostion = 0;
                        }
                        JSONObject object = configArray.getJSONObject(showPostion);
                        imgUrl = object.optString("img");
                        // Each value is written under both a plain key and a "1"-suffixed key in
                        // the stored JSON.
                        jsonObject.put("img1", imgUrl);
                        go_where = object.optString("go_where", "");
                        jsonObject.put("go_where1", go_where);
                        jsonObject.put("go_where", go_where);
                        url = object.optString("url", "");
                        jsonObject.put("url1", url);
                        jsonObject.put("url", url);
                        SpStorage.putInt("notify_item_show_position", showPostion);
                        // The next rotation is scheduled only when config items exist.
                        RefreshScheduler.getInstance().schedule(context, time * 1000);
                    }
                    // With no config items an empty JSON object is stored, and imgUrl stays empty.
                    SpUtils.putString(context, "key_step_notify_data", jsonObject.toString());

                    // The image is loaded at 45 dp; any null result falls back to a bundled
                    // drawable, so a bitmap is always passed on.
                    Bitmap bitmap = ImageLoader.loadBitmap(context, imgUrl, DensityUtils.dp2px(45));
                    if(bitmap == null) {
                        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.se);;
                    }

                    if (ShortcutHelper.isEnabled(context)) {
                        // When the shortcut feature is enabled, the show report is sent at most
                        // once per day, tracked under the key "key_notify_click2".
                        long clickDate = SpStorage.getLong("key_notify_click" + "2", 0L);
                        if(!DateUtils.isToday(clickDate)) {
                            SpStorage.putLong("key_notify_click" + "2", System.currentTimeMillis());
                            new PushReporter().setIsPush("000").setPlatform("activity").setPushType("2").setPushTag("1").setPushUrl(url).setPushTime(System.currentTimeMillis() + "").send();
                        }
                    }

                    String defaultTitle = "\u53bb\u8d5a\u94b1";
                    if(!TextUtils.isEmpty(defaultTitle)){
                        NotificationHelper.getInstance(context).setDefaultTitle(defaultTitle);
                    }

                    Intent intent = new Intent();
                    // Bundle.putBinder exists only from API 18, so on older devices the intent
                    // carries no extras and the receiver gets a null bitmap.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        Bundle bundle = new Bundle();
                        final Bitmap notifyBitmap = bitmap;
                        // 通过 Binder 传递图片，避免 Intent 中直接携带大图
                        bundle.putBinder("key_bitmap", new IBitmapProvider.Stub() {
                            @Override
                            public Bitmap getBitmap() throws RemoteException {
                                return notifyBitmap;
                            }
                        });
                        intent.putExtras(bundle);
                    }
                    // The bitmap travels by Binder reference: the receiver calls getBitmap to
                    // fetch the captured instance.
                    KeepLiveHelper.updateNotification(context, intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void showNotifyBitmap(final Service service, final Intent intent) {
        // Calls arriving while a start is pending are dropped rather than queued.
        if(notifyRunning) {
            return;
        }
        notifyRunning = true;

        executor.execute(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                // The notification is built with the application context; the service is passed
                // only for starting foreground.
                Context context = AppContext.getContext();
                Bitmap bitmap = null;
                try {
                    if (intent != null) {
                        Bundle extras = intent.getExtras();
                        if(extras != null) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                                IBinder binder = extras.getBinder("key_bitmap");
                                if (binder != null) {
                                    IBitmapProvider aidl = IBitmapProvider.Stub.asInterface(binder);
                                    // Failures while reading the Binder are logged and leave
                                    // bitmap null, and the notification is still started without
                                    // an image.
                                    bitmap = aidl.getBitmap();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    NotificationHelper.getInstance(context).startForegroundNotification(context, service, bitmap);
                } finally {
                    // Cleared once startForegroundNotification has finished, whether it returned
                    // or threw.
                    notifyRunning = false;
                }

            }
        });
    }

    /**
     * Declared after its use; it is static, so it is shared by all callers and set and cleared
     * across the caller and worker threads.
     */
    private static boolean notifyRunning = false;
}
