/*
 * Tests the popup flow around AdDialogController and AdScheduler with a remote ad config fixed in
 * setUp: one type 7 ad with a 30 s window, a daily limit of 2 and the order list "2,1". The first
 * test follows the whole path from the strategy dialog through CleanWasteAdDialog to the host
 * finishing. The second drives AdScheduler directly and rewinds the stored show time to step
 * outside the window. As the asserts show, checkAdState returns 0 when a popup may show, 5 inside
 * the window and 7 at the daily limit.
 */
package com.ellefen.android.reward.flow;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.shadow.branch.MediationBootstrap;
import android.widget.TextView;

import com.ellefen.android.api.ad.service.AdConfigService;
import com.ellefen.android.api.base.KeyValueStore;
import com.ellefen.android.config.remote.RemoteConfigManager;
import com.ellefen.android.core.ServiceLocator;
import com.ellefen.android.core.pending.PendingConfig;
import com.ellefen.android.core.reward.flow.strategy.DialogStrategy;
import com.ellefen.android.ui.CleanWasteAdDialog;
import com.ellefen.android.ui.StrategyDialog;
import com.fenvenex.mediation.R;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class AdDialogControllerTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        ((RemoteConfigManager) ServiceLocator.get(AdConfigService.class)).configJson =
                "{\"cap\":5,\"ads\":[{\"type\":7,\"enabled\":1,\"available\":1,\"window\":30,"
                        + "\"daily\":2,\"install_interval\":0,\"order\":\"2,1\"}]}";
    }

    @Test
    public void taskCompletePopupCleansShowsTheAdAndCloseEndsTheHost() {
        // No show has been recorded yet, so the state is 0.
        assertEquals(0, AdScheduler.checkAdState());
        Activity host = Robolectric.setupActivity(Activity.class);

        // The strategy is set statically before the controller is built and the pending config
        // after it; with both set, prepare returns true.
        AdDialogController.setPendingStrategy(new DialogStrategy());
        AdDialogController controller = new AdDialogController(host);
        AdDialogController.setPendingConfig(new PendingConfig());
        assertTrue(controller.prepare());
        controller.show(host);
        Dialog strategy = ShadowDialog.getLatestDialog();
        assertTrue(strategy instanceof StrategyDialog);
        // Clicking start leads to the ad dialog, which appears asynchronously, so the test waits
        // for it.
        strategy.findViewById(R.id.tv_moke_strategy_start).performClick();

        waitFor(() -> ShadowDialog.getLatestDialog() instanceof CleanWasteAdDialog);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // The headline is checked by pattern rather than exact text: digits, one decimal, then M,
        // for example 12.3M.
        assertTrue(((TextView) ad.findViewById(R.id.tv_title)).getText().toString().matches("已清理\\d+\\.\\dM垃圾"));
        ad.findViewById(R.id.iv_close).performClick();
        // Closing the ad dialog also finishes the host activity.
        assertTrue(host.isFinishing());

        // The show was recorded: the 30 s window holds the next popup back.
        assertEquals(5, AdScheduler.checkAdState());

        // A later controller, with the strategy set once before, prepares as well.
        AdDialogController.setPendingConfig(new PendingConfig());
        assertTrue(new AdDialogController(host).prepare());
    }

    @Test
    public void schedulerKeepsTheWindowTheDailyLimitAndTheOrderRotation() {
        KeyValueStore store = ServiceLocator.get(KeyValueStore.class);
        // One recorded show stores its time under moke_7_time, so the 30 s window now gives 5.
        AdScheduler.recordDailyShow();
        assertEquals(5, AdScheduler.checkAdState());
        // Moving the stored time back 31 s, past the 30 s window, frees the popup while the count
        // stays at 1 of 2.
        store.putLong("moke_7_time", System.currentTimeMillis() - 31000);  // the show was 31 s ago
        assertEquals(0, AdScheduler.checkAdState());
        AdScheduler.recordDailyShow();
        store.putLong("moke_7_time", System.currentTimeMillis() - 31000);
        // A second show reaches the daily limit of 2; with the window moved back again, only that
        // limit remains and gives 7.
        assertEquals(7, AdScheduler.checkAdState());  // 2 shows today: the daily limit

        // pickNextOrder walks the order list "2,1" and starts over after its end.
        assertEquals("2", AdScheduler.pickNextOrder());
        assertEquals("1", AdScheduler.pickNextOrder());
        assertEquals("2", AdScheduler.pickNextOrder());
        assertFalse(new AdDialogController(Robolectric.setupActivity(Activity.class)).prepare());
    }
}
