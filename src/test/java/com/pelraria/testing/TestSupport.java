package com.pelraria.testing;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.common.bootstrap.AppBootstrap;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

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
    public static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
