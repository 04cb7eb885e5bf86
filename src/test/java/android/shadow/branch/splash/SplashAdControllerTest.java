/*
 * Runs SplashAdController inside a plain activity under two splash rules: one lets the first
 * launch show an ad, and one needs more launches than have happened. The shown and finished fields
 * record what the controller reported through its callback. createView supplies the layout whose
 * vs and ix views the asserts inspect. setUp moves the clock to today, starts the mediation
 * runtime and builds a fresh controller for each test.
 */
package android.shadow.branch.splash;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.shadow.branch.MediationBootstrap;
import android.shadow.branch.exposure.SplashExposureLimiter;
import android.view.View;
import android.widget.FrameLayout;

import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SplashAdControllerTest {

    /**
     * Set only by onSplashShown; it stays false when no ad was displayed.
     */
    private boolean shown;
    private boolean finished;
    private Activity launcher;
    private SplashAdController controller;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // The limiter compares days with the wall clock, so Robolectric's clock is moved to today
        // before any rule is read.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        launcher = Robolectric.setupActivity(Activity.class);
        controller = new SplashAdController(launcher, new SplashAdController.SplashCallback() {
            @Override
            public void onSplashFinished() {
                finished = true;
            }

            @Override
            public void onSplashShown() {
                shown = true;
            }
        }, 0);
        // The controller's view becomes the content before start, because the tests look up vs and
        // ix in the activity by id.
        launcher.setContentView(controller.createView());
    }

    @Test
    public void coldSplashShowsTheAdWithinTheRuleThenFinishes() throws Exception {
        // number 1 lets this first launch show an ad, and cap 3 leaves room for it.
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":1,\"cap\":3,\"interval\":0}"));

        controller.start();
        waitFor(() -> shown);
        FrameLayout container = launcher.findViewById(R.id.vs);
        // The ad is placed in the vs container, and finished stays false while it is on screen.
        assertTrue(container.getChildCount() > 0);
        assertFalse(finished);

        // The stand-in splash is dismissed after its time; the screen then finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // Six seconds of looper time outlast the ad's display, after which onSplashFinished has
        // fired.
        assertTrue(finished);
    }

    @Test
    public void aLaunchBeforeTheRulesCountLoadsNoAdAndFinishesAfterASecond() throws Exception {
        // number 5 puts this launch below the required count, so no ad is shown.
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":5,\"cap\":3,\"interval\":0}"));

        controller.start();
        // At 900 ms the screen has not finished, and at 1100 ms it has: the no-ad path ends after
        // about one second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(finished);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(finished);
        // onSplashShown never fired, and the ix view is hidden.
        assertFalse(shown);
        assertEquals(View.GONE, launcher.findViewById(R.id.ix).getVisibility());
    }
}
