package com.pelraria.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.yuezou.YueZouApplication;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Timer;

import server.BackendServer;
import server.Store;

/**
 * The app's own Application with the host's part done first: the backend stand-in is started
 * (so the app's addresses point at it) and emptied, and the native library folder is set. As each
 * Robolectric test reuses the classes of the one before, the app's singletons are dropped first,
 * as in a new process (and again after the test, for the tests that follow). Tests of the start
 * and the start runner name it in
 * {@code @Config(application = StartApp.class)}.
 */
public class StartApp extends YueZouApplication implements TestLifecycleApplication {

    private static final String[][] SINGLETONS = {
            {"com.pelraria.common.helper.InsertAdManager", "instance"},
            {"com.pelraria.busniess.main.launch.NewUserDialogManager", "instance"},
            {"com.pelraria.busniess.message.manager.MessageBadgeManager", "instance"},
            {"com.pelraria.busniess.polling2.HourRedPacketAlarm", "instance"},
            {"com.pelraria.business.update.manager.AppUpdateManager", "instance"},
            {"com.pelraria.business.update.manager.UpdateHelper", "instance"},
            {"com.pelraria.common.helper.FeatureToggles", "instance"},
            {"com.pelraria.busniess.walk.step.StepSyncManager", "instance"},
            {"com.pelraria.busniess.walk.manager.WalkManager", "instance"},
            {"com.pelraria.busniess.walk.manager.WalkDataManager", "instance"},
            {"com.pelraria.busniess.walk.manager.BubbleManager", "instance"},
            {"com.pelraria.common.helper.SoundPlayer", "instance"},
            {"com.pelraria.business.notification.UpdateNotifier", "instance"},
            {"com.pelraria.business.app.account.manager.AccountChecker", "instance"},
            {"com.xm.xmcommon.business.moke.MokeScreenActivity", "shown"},
    };

    @Override
    public void onCreate() {
        BackendServer.start();
        BackendServer.STORE.clear();
        freshProcess();
        // A device gives the app its native library folder (Fresco's SoLoader reads it);
        // Robolectric leaves it unset.
        getApplicationInfo().nativeLibraryDir = getCacheDir().getPath();
        super.onCreate();
    }

    private static void freshProcess() {
        try {
            Object poller = get("com.pelraria.busniess.polling.ConfigPoller", "instance");
            if (poller != null) {
                Timer timer = (Timer) field(poller.getClass().getSuperclass(), "timer").get(poller);
                if (timer != null) {
                    timer.cancel();
                }
            }
            set("com.pelraria.busniess.polling.ConfigPoller", "instance", null);
            set("com.pelraria.busniess.polling.PollingManager", "started", false);
            set("com.pelraria.business.app.base.AppLifecycle", "startedCount", 0);
            ((java.util.List<?>) get("com.pelraria.business.app.base.AppLifecycle", "callbacks")).clear();
            java.util.Map<?, ?> paths = (java.util.Map<?, ?>) get("android.support.v4.content.FileProvider", "sCache");
            paths.clear();
            set("com.pelraria.lib.common.utils.ClickUtils", "lastClickTime", -1000L);
            ((java.util.List<?>) get("com.pelraria.business.app.core.ActivityStack", "activities")).clear();
            for (String[] singleton : SINGLETONS) {
                set(singleton[0], singleton[1], null);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        AppObservable.getInstance().deleteObservers();
    }

    @Override
    public void beforeTest(java.lang.reflect.Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    /** The next test (this app's or another's) starts without this one's process state. */
    @Override
    public void afterTest(java.lang.reflect.Method method) {
        freshProcess();
    }

    /** A stand-in account, logged in on the device. */
    public static Store.Account login(String token, String userId, String nickname) {
        Store.Account account = BackendServer.STORE.addAccount(token, userId, nickname);
        AccountChecker.getInstance(null).setLoginInfo(new Gson().fromJson("{\"token\":\"" + token
                + "\",\"accid\":\"" + userId + "\",\"nickname\":\"" + nickname + "\",\"usertype\":\"2\"}",
                LoginInfo.class));
        return account;
    }

    /**
     * Marks the Fresco pictures under root as on screen, as drawing them does on a device
     * (Robolectric does not draw): only then do they load their image.
     */
    public static void showPictures(View root) {
        if (root instanceof com.facebook.drawee.view.DraweeView) {
            ((com.facebook.drawee.view.DraweeView<?>) root).getTopLevelDrawable().setVisible(true, false);
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                showPictures(group.getChildAt(i));
            }
        }
    }

    /**
     * Lets the app run (the main looper's clock going on 100 ms a step, the network and other
     * threads in real time) until the condition holds; fails after ten seconds.
     */
    public static void await(java.util.concurrent.Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle(100);
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        throw new AssertionError("condition not reached in 10 s");
    }

    /** Lets the main looper run for the time given. */
    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static Object get(String className, String name) throws Exception {
        return field(Class.forName(className), name).get(null);
    }

    private static void set(String className, String name, Object value) throws Exception {
        field(Class.forName(className), name).set(null, value);
    }

    private static Field field(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }
}
