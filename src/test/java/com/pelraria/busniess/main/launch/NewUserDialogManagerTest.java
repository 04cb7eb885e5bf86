/*
 * Runs the new-user red packet flow of NewUserDialogManager against the StartApp application and
 * the in-process backend. The first call shows a PromoDialog. Tapping it opens a video dialog, and
 * closing that after the full video length credits coins on the server. The manager also stores a
 * per-account cache entry, so a second call skips the offer and runs the finish callback at once.
 * The same flow is repeated under a German locale.
 */
package com.pelraria.busniess.main.launch;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.StartApp.idle;
import static com.pelraria.testing.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.common.view.widget.dialog.PromoDialog;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;
import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class NewUserDialogManagerTest {

    @Test
    public void newUserWatchesTheVideoAndGetsTheRedPacketOnce() {
        // Logs in as account 8805; the manager's cache key below is built from this id.
        Store.Account account = StartApp.login("tok-new", "8805", "新人");
        // The same privacy flag is set false before starting, as in the main screen's tests.
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        List<Integer> events = new ArrayList<>();
        AppObservable.getInstance().addObserver((o, e) -> events.add(((AppEvent) e).getType()));
        // A one-element array lets the callback lambda set the flag.
        boolean[] finished = {false};
        Activity activity = Robolectric.setupActivity(Activity.class);

        NewUserDialogManager.getInstance().showNewUserDialog(activity, () -> finished[0] = true);
        idle(300);
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo instanceof PromoDialog && promo.isShowing());
        // R.id.ms on the promo starts the video ad.
        tap(promo.findViewById(R.id.ms));

        await(() -> TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭") != null);
        Dialog video = ShadowDialog.getLatestDialog();
        // Idling for the ad's full length makes the close count as a finished view.
        idle(PlainAd.VIDEO_MS);
        TestSupport.findText(video.getWindow().getDecorView(), "关闭").performClick();

        // The reward arrives asynchronously; 3000 coins land both locally and on the server
        // account.
        await(() -> AdConfigManager.getInstance().getCoins() == 3000);
        assertEquals(3000, account.getCoins());
        // Event type 25 is sent for the reward.
        assertTrue(events.contains(25));
        assertTrue(BackendServer.STORE.start.freshRewarded.contains("tok-new"));
        // The cache entry for account 8805 is now "0".
        assertEquals("0", SpStorage.getString("new_user_dialog_cache8805", ""));

        // Known to have had it: the next start shows no offer and ends the flow at once.
        finished[0] = false;
        NewUserDialogManager.getInstance().showNewUserDialog(activity, () -> finished[0] = true);
        assertTrue(finished[0]);
    }

    @Test
    @Config(qualifiers = "de")
    public void redPacketUnderACommaLocale() {
        newUserWatchesTheVideoAndGetsTheRedPacketOnce();
    }
}
