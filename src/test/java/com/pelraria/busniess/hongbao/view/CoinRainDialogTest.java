package com.pelraria.busniess.hongbao.view;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.pelraria.busniess.hongbao.timer.BgmPlayer;
import com.pelraria.busniess.hongbao.timer.CoinRainManager;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CoinRainDialogTest {

    @Test
    public void theCountdownLeadsToARainWhoseCaughtPacketsAreCredited() throws Exception {
        Store.Account account = WalkTests.start();
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = System.currentTimeMillis() + 90_000;

        // The walk page's refresh loads the countdown: 90 s shows as 2 minutes, then runs out.
        long[] minutes = {-1};
        boolean[] due = {false};
        CoinRainManager.getInstance().setCallback(new CoinRainManager.CoinRainListener() {
            @Override
            public void onRefresh(long m) {
                minutes[0] = m;
            }

            @Override
            public void onFinish2() {
                due[0] = true;
            }

            @Override
            public void onTick2(long m) {
            }
        });
        CoinRainManager.getInstance().refresh();
        waitFor(() -> minutes[0] == 2);
        idle(91_000);
        assertTrue(due[0]);
        BackendServer.STORE.walk.of(WalkTests.TOKEN).nextRainAt = 0;

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoinRainDialog dialog = new CoinRainDialog(activity);
        // Robolectric plays a view animation's first frame by moving its clock to the animation's
        // end: the glow's 6 s turn would end the rain unseen.
        dialog.findViewById(R.id.i7).clearAnimation();
        assertTrue(dialog.startRain(5, 2, 100));
        assertTrue(playing());

        // After the 3-2-1 lead-in the packets fall; taps across the sky catch them.
        idle(3_000);
        RedPacketView sky = dialog.findViewById(R.id.rh);
        for (int round = 0; round < 8; round++) {
            idle(200);
            for (int x = 10; x < 400; x += 30) {
                for (int y = 0; y < 500; y += 40) {
                    long now = SystemClock.uptimeMillis();
                    sky.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                }
            }
        }
        idle(2_000);
        int caught = Integer.parseInt(((TextView) dialog.findViewById(R.id.a09)).getText().toString());
        assertTrue(caught > 0);
        assertEquals("放弃翻倍", ((TextView) dialog.findViewById(R.id.zl)).getText().toString());

        TestSupport.tap(dialog.findViewById(R.id.zl));
        waitFor(() -> !dialog.isShowing());
        assertEquals(caught, account.getCoins());
        assertEquals("恭喜获得" + caught + "金币", ShadowToast.getTextOfLatestToast());
        assertFalse(playing());
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static boolean playing() throws Exception {
        Field field = BgmPlayer.class.getDeclaredField("playing");
        field.setAccessible(true);
        return field.getBoolean(BgmPlayer.getInstance());
    }
}
