/*
 * Covers the coin-rain flow against the test backend, whose per-token nextRainAt sets the
 * countdown and whether a settlement is accepted. The first test shows the walk tab's countdown,
 * opens the dialog from the entry, catches packets and settles without doubling. The second
 * settles a doubled reward that is refused once and then retried. catchPackets idles through the
 * lead-in, taps a grid of points in eight rounds, waits out the rain and reads the count. idle
 * advances the main looper, and playing reads BgmPlayer's private field by reflection.
 */
package com.pelraria.busniess.hongbao.view;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.busniess.hongbao.timer.BgmPlayer;
import com.pelraria.busniess.main.view.tab.WalkPage;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CoinRainDialogTest {

    @Test
    public void theWalkTabCountsDownToARainWhoseCaughtPacketsAreCredited() throws Exception {
        Store.Account account = WalkTests.start();
        // The rain is 90 s ahead, which the entry rounds up to 2 minutes.
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = System.currentTimeMillis() + 90_000;

        // The walk tab shown for the first time loads the countdown: 90 s shows as 2 minutes,
        // then runs out and the entry offers the rain.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalkPage page = new WalkPage(activity);
        activity.setContentView(page);
        page.onPageShow(true);
        TextView entry = page.findViewById(R.id.coin_rain_entry);
        waitFor(() -> "金币雨 2分钟".contentEquals(entry.getText()));
        assertFalse(entry.isEnabled());
        // 91 s passes the 90 s mark, so the countdown has run out.
        idle(91_000);
        assertEquals("金币雨来了", entry.getText().toString());
        // Zero lets the backend accept the settlement that follows, as in the second test's retry.
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = 0;

        TestSupport.tap(entry);
        CoinRainDialog dialog = (CoinRainDialog) ShadowDialog.getLatestDialog();
        // Robolectric plays a view animation's first frame by moving its clock to the animation's
        // end: the glow's 6 s turn would end the rain unseen.
        dialog.findViewById(R.id.i7).clearAnimation();
        // Background music must be playing while the rain dialog shows.
        assertTrue(playing());

        int caught = catchPackets(dialog);
        assertTrue(caught > 0);
        assertEquals("放弃翻倍", ((TextView) dialog.findViewById(R.id.zl)).getText().toString());

        TestSupport.tap(dialog.findViewById(R.id.zl));
        waitFor(() -> !dialog.isShowing());
        assertEquals(caught, account.getCoins());
        assertEquals("恭喜获得" + caught + "金币", ShadowToast.getTextOfLatestToast());
        // Settling stops the music.
        assertFalse(playing());
        // The coins shown are the new balance, and the next rain is 30 minutes away.
        assertEquals(caught, AdConfigManager.getInstance().getCoins());
        waitFor(() -> "金币雨 30分钟".contentEquals(entry.getText()));
    }

    @Test
    public void aDoubledSettlementRetriedAfterAFailureStaysDoubled() throws Exception {
        Store.Account account = WalkTests.start();
        WalkTests.startAds();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoinRainDialog dialog = new CoinRainDialog(activity);
        dialog.findViewById(R.id.i7).clearAnimation();
        // The dialog is opened directly, without the walk tab.
        dialog.startRain(50, 10, 100);
        int caught = catchPackets(dialog);
        // The doubled settlement after the video is refused once; the retry must still double.
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = Long.MAX_VALUE;
        TestSupport.tap(dialog.findViewById(R.id.a2q));
        TestSupport.watchVideo();
        waitFor(() -> "重新加载".contentEquals(((TextView) dialog.findViewById(R.id.a2q)).getText()));
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = 0;
        TestSupport.tap(dialog.findViewById(R.id.a2q));
        waitFor(() -> !dialog.isShowing());
        // The retry must credit twice the caught count, not the plain amount.
        assertEquals(caught * 2, account.getCoins());
    }

    /** After the 3-2-1 lead-in the packets fall; taps across the sky catch them. Returns the count shown. */
    private static int catchPackets(CoinRainDialog dialog) {
        idle(3_000);
        RedPacketView sky = dialog.findViewById(R.id.rh);
        for (int round = 0; round < 8; round++) {
            idle(200);
            // 13 columns (x 10 to 370, step 30) by 13 rows (y 0 to 480, step 40) give 169 touches
            // per round, 1352 over the 8 rounds.
            for (int x = 10; x < 400; x += 30) {
                for (int y = 0; y < 500; y += 40) {
                    long now = SystemClock.uptimeMillis();
                    // Only ACTION_DOWN events are sent, each stamped with the current uptime.
                    sky.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                }
            }
        }
        // Idling 10 s lets the rain end, so the count shown is final.
        idle(10_000);
        return Integer.parseInt(((TextView) dialog.findViewById(R.id.a09)).getText().toString());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean playing() throws Exception {
        // Reads the private field by name; renaming it in BgmPlayer breaks this helper.
        Field field = BgmPlayer.class.getDeclaredField("playing");
        field.setAccessible(true);
        return field.getBoolean(BgmPlayer.getInstance());
    }
}
