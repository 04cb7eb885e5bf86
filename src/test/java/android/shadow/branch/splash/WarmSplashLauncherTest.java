/*
 * Sends a BaseActivity screen to the background and back, then checks that WarmSplashLauncher's
 * lifecycle callback starts WarmSplashActivity with showWarmAd set. That activity loads an ad into
 * its container and then finishes itself. The clock, mediation runtime, XMMarker.marker7,
 * AppLifecycle.init and the callback's registration are all set up before the host activity is
 * built, so the callback sees the host from its first start.
 */
package android.shadow.branch.splash;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.shadow.branch.MediationBootstrap;
import android.shadow.branch.exposure.SplashExposureLimiter;
import android.widget.FrameLayout;

import com.fenvenex.xm.XMMarker;
import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class WarmSplashLauncherTest {

    /** A screen of the app that lets the warm splash cover it. */
    public static class HostActivity extends BaseActivity {
    }

    @Test
    public void returningToTheForegroundShowsTheWarmSplashThenLeavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        TestSupport.bootstrap();
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        MediationBootstrap.init(app);
        XMMarker.marker7();
        AppLifecycle.init(app);
        AppLifecycle.register(WarmSplashLauncher.lifecycleCallback);
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":1,\"cap\":3,\"interval\":0}"));

        ActivityController<HostActivity> host = Robolectric.buildActivity(HostActivity.class).setup();
        // The host stays in the foreground for three seconds of looper time before it leaves.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.pause().stop();
        // Going to the background starts nothing; only the return does.
        assertNull(shadowOf(app).getNextStartedActivity());
        // start() brings the stopped host back to the foreground, and that return triggers the
        // warm splash.
        host.start();

        Intent warm = shadowOf(app).getNextStartedActivity();
        assertEquals(WarmSplashActivity.class.getName(), warm.getComponent().getClassName());
        // The default of false means a missing extra would fail the assert, so the launcher must
        // have set showWarmAd to true.
        assertTrue(warm.getBooleanExtra("showWarmAd", false));

        // Robolectric only records startActivity, so the recorded intent is used to build and set
        // up the activity by hand.
        WarmSplashActivity splash = Robolectric.buildActivity(WarmSplashActivity.class, warm).setup().get();
        FrameLayout container = splash.findViewById(R.id.vs);
        waitFor(() -> container.getChildCount() > 0);
        // Six seconds let the ad's display time run out, after which the splash is finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(splash.isFinishing());
    }
}
