package com.pelraria.busniess.walk;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.shadow.branch.MediationBootstrap;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.testing.TestSupport;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import server.BackendServer;
import server.Store;

/**
 * Set-up shared by the walk tests: the stand-in, a logged-in account, fresh walk singletons (they
 * outlive a Robolectric test) and sounds the shadow MediaPlayer can play.
 */
public final class WalkTests {

    public static final String TOKEN = "tok-walk";

    private WalkTests() {
    }

    /** Bootstraps the app with fresh walk singletons, logged in as a new account. */
    public static Store.Account start() {
        TestSupport.bootstrap();
        for (String name : new String[]{"walk.step.StepSyncManager",
                "walk.manager.WalkManager", "walk.manager.WalkDataManager", "walk.manager.BubbleManager",
                "walk.manager.WalkSensorManager", "hongbao.timer.CoinRainManager",
                "hongbao.timer.BgmPlayer"}) {
            TestSupport.setStatic("com.pelraria.busniess." + name, "instance", null);
        }
        TestSupport.setStatic("com.pelraria.lib.common.utils.ClickUtils", "lastClickTime", -1000L);
        AppObservable.getInstance().deleteObservers();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Store.Account account = BackendServer.STORE.addAccount(TOKEN, "7001", "走路达人");
        login();
        return account;
    }

    public static void login() {
        AccountChecker.getInstance(app()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"" + TOKEN + "\",\"accid\":\"7001\"}", LoginInfo.class));
    }

    /** Starts the ad mediation, as the app's start does (reward videos need it). */
    public static void startAds() {
        MediationBootstrap.init(app());
    }

    public static void logout() {
        AccountChecker.getInstance(app()).setLoginInfo(null);
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Gives the device a step counter the app may read; returns it. */
    public static Sensor addStepCounter() {
        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        shadowOf(sensorManager()).addSensor(sensor);
        shadowOf(app()).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION);
        return sensor;
    }

    /** The step counter reports total steps since boot. */
    public static void walk(Sensor sensor, int total) {
        shadowOf(sensorManager()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[]{total}).build());
    }

    private static SensorManager sensorManager() {
        return (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
    }
}
