package com.pelraria.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.pelraria.common.bootstrap.AppBootstrap;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

import adstandin.PlainAd;
import server.BackendServer;

/**
 * Starts the backend stand-in (before ChannelInit and ApiUrls load) and the app's own bootstrap,
 * and waits for answers that arrive through the network and the main looper.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** The stand-in's base URL; the first call starts it and points "yuezou.server" at it. */
    public static String server() {
        return BackendServer.start();
    }

    /** Starts the stand-in and runs the app's bootstrap on this test's Application. */
    public static void bootstrap() {
        server();
        BackendServer.STORE.clear();
        AppBootstrap.init(RuntimeEnvironment.getApplication());
    }

    /** Idles the main looper until the condition holds, failing after five seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached in 5 s");
    }

    /** The first view below this one showing the text, or null. */
    public static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks after the click debounce has passed. */
    public static void tap(View view) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
    }

    /** Waits for the reward video the app shows, lets it play to its end and closes it. */
    public static void watchVideo() {
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭") != null);
        Dialog video = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAd.VIDEO_MS));
        findText(video.getWindow().getDecorView(), "关闭").performClick();
    }

    /** Sets a static field, to reset a singleton between tests. */
    public static void setStatic(String className, String field, Object value) {
        try {
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts Fresco as the app's SDK start-up does (the star bubbles and cover pictures need it). */
    public static void initFresco() {
        if (!Fresco.hasBeenInitialized()) {
            // Fresco's SoLoader reads the native library folder, which Robolectric leaves unset.
            RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir =
                    RuntimeEnvironment.getApplication().getCacheDir().getPath();
            Fresco.initialize(RuntimeEnvironment.getApplication());
        }
    }
}
