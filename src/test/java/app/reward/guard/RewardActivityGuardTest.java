/*
 * Checks how RewardActivityGuard closes a reward page. A home-key broadcast finishes it, and a
 * resume finishes it after a delay unless the guard was paused in between or saw the "dream" key
 * event. After create and register, AdState.showing is true, and destroy clears it. tearDown
 * destroys the guard after each test so the shared flag does not carry into the next.
 */
package app.reward.guard;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import android.shadow.branch.MediationBootstrap;
import com.ellefen.android.core.AdState;
import com.pelraria.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityGuardTest {

    private Activity rewardPage;
    private RewardActivityGuard guard;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        rewardPage = Robolectric.setupActivity(Activity.class);
        guard = RewardActivityGuard.create(rewardPage, new AtomicBoolean(false));
        guard.register();
    }

    @After
    public void tearDown() {
        guard.destroy();
    }

    @Test
    public void homeKeyFinishesTheRewardPageAndDestroyClearsTheShowingFlag() {
        assertTrue(AdState.showing.get());

        // ACTION_CLOSE_SYSTEM_DIALOGS with reason homekey is the platform's broadcast when Home is
        // pressed; idle delivers it on the main looper.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(rewardPage.isFinishing());
        // destroy turns the shared AdState.showing flag back to false.
        guard.destroy();
        assertFalse(AdState.showing.get());
    }

    @Test
    public void resumeFinishesThePageUnlessPausedOrTheScreenSaverCame() {
        // After the dream event, a resume followed by 900 ms of idle leaves the page open.
        guard.onKeyEvent("dream");
        guard.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(rewardPage.isFinishing());

        // A second guard on the same page, without the dream event, separates the pause case from
        // the dream case.
        RewardActivityGuard other = RewardActivityGuard.create(rewardPage, new AtomicBoolean(false));
        other.resume();
        // A pause right after resume stops the pending finish, so the page is still open 900 ms
        // later.
        other.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(rewardPage.isFinishing());

        // A resume with no pause after it finishes the page within 900 ms.
        other.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertTrue(rewardPage.isFinishing());
    }
}
