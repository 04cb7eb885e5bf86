/*
 * Drives AdExposureLimiter and SplashExposureLimiter from server-style JSON rules, checking
 * per-scene daily caps, minimum intervals and the launch count needed before a splash. Rules are
 * static state set by loadRules or updateRule. Successive isAllowed and canShowSplash calls change
 * counters, so the order of calls within a test matters. Time moves forward by idling the main
 * looper, which advances Robolectric's clock.
 */
package android.shadow.branch.exposure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.pelraria.testing.TestSupport;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ExposureLimitersTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // The limiters keep the time from System.currentTimeMillis and compare days with new Date():
        // bring Robolectric's clock to today.
        SystemClock.setCurrentTimeMillis(new Date().getTime());
    }

    @Test
    public void adRuleFromServerJsonCapsTheDayPerScene() throws Exception {
        // insert is capped at 2 a day for the default scene, and big at 0 for scene "2". An
        // interval of 0 puts no gap between shows, so consecutive calls here are not refused for
        // timing.
        AdExposureLimiter.loadRules(new JSONArray(
                "[{\"type\":\"insert\",\"scenes\":\"\",\"daily_number\":2,\"interval\":0},"
                        + "{\"type\":\"big\",\"scenes\":\"2\",\"daily_number\":0,\"interval\":0}]"));

        // An empty scene is the default scene.
        assertTrue(AdExposureLimiter.isAllowed("insert", AdExposureLimiter.DEFAULT_SCENE));
        // The empty scene shares the default scene's count, so this second show uses up the cap of
        // 2 and the next call is refused.
        assertTrue(AdExposureLimiter.isAllowed("insert", ""));
        assertFalse(AdExposureLimiter.isAllowed("insert", AdExposureLimiter.DEFAULT_SCENE));
        // A scene without a rule is free; a cap of 0 refuses every show.
        assertTrue(AdExposureLimiter.isAllowed("insert", AdExposureLimiter.SECONDARY_SCENE));
        assertFalse(AdExposureLimiter.isAllowed("big", AdExposureLimiter.SECONDARY_SCENE));
    }

    @Test
    public void adRuleIntervalRefusesAShowTooSoon() throws Exception {
        // This rule has no scenes key, yet scene "1" is still limited, as the refusal within 60 s
        // shows.
        AdExposureLimiter.loadRules(new JSONArray("[{\"type\":\"insert\",\"daily_number\":5,\"interval\":60}]"));

        assertTrue(AdExposureLimiter.isAllowed("insert", "1"));
        // After 1 s the 60 s interval is still running. After another 60 s, 61 s in all, it has
        // passed, and the daily number of 5 is far from reached.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(AdExposureLimiter.isAllowed("insert", "1"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(AdExposureLimiter.isAllowed("insert", "1"));
    }

    @Test
    public void splashRuleNeedsLaunchesThenCapsTheDay() throws Exception {
        // With number 2, the first launch of the day is refused and the second allowed. cap 1
        // becomes the rule's daily number, as getRule shows.
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":2,\"cap\":1,\"interval\":0}"));

        assertEquals(1, SplashExposureLimiter.getRule().getDailyNumber());
        assertFalse(SplashExposureLimiter.canShowSplash());  // first launch of the day
        assertTrue(SplashExposureLimiter.canShowSplash());
        assertFalse(SplashExposureLimiter.canShowSplash());  // within the least gap of 10 s
        // Idling 11 s clears the 10 s gap, so the refusal that follows comes from the daily cap of
        // 1 alone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse(SplashExposureLimiter.canShowSplash());  // the cap of 1 is reached
    }
}
