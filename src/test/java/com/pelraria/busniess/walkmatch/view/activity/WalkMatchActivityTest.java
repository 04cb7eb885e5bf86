/*
 * Drives the walk-match screen against the in-process backend store. Each test seeds account or
 * walker state in BackendServer.STORE, opens WalkMatchActivity with an activity_type extra and
 * waits for its asynchronous dialogs. It then checks both the on-screen text and the store. One
 * test pays into the coin match and checks the enrolment, the coin deduction and the enlisted
 * period; the other settles a finished period and its reward.
 */
package com.pelraria.busniess.walkmatch.view.activity;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import server.BackendServer;
import server.Store;
import server.WalkState;

@RunWith(RobolectricTestRunner.class)
public class WalkMatchActivityTest {

    private Store.Account account;

    @Before
    public void setUp() {
        account = WalkTests.start();
    }

    /**
     * Runs the activity through create, start and resume; type picks the match the screen opens
     * on, 2 in the coin test and 1 in the result test.
     */
    private WalkMatchActivity open(int type) {
        Intent intent = new Intent(WalkTests.app(), WalkMatchActivity.class).putExtra("activity_type", type);
        return Robolectric.buildActivity(WalkMatchActivity.class, intent).setup().get();
    }

    /**
     * Formats today plus offset days as yyyyMMdd, the period key the store and dialogs share;
     * Calendar.add rolls over months, so offset -1 on a month's first day gives the previous
     * month's last day.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(c.getTime());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void theCoinMatchIsEnteredWithCoinsAndConfirmed() {
        // 1500 coins cover the 1000-coin entry fee and leave 500, the balance checked at the end.
        account.addCoins(1500);
        WalkMatchActivity activity = open(2);
        TextView tabTwo = activity.findViewById(R.id.a2s);
        waitFor(() -> "8000步赛".contentEquals(tabTwo.getText()));
        assertEquals("1000金币报名 达标瓜分奖金", ((TextView) activity.findViewById(R.id.zz)).getText().toString());

        TestSupport.tap(activity.findViewById(R.id.nm));
        Dialog pay = ShadowDialog.getLatestDialog();
        assertEquals("立即支付", text(pay, R.id.pf));
        pay.findViewById(R.id.pf).performClick();

        // The success dialog replaces the pay dialog asynchronously, so the wait requires a
        // different dialog that is showing, not just any latest dialog.
        waitFor(() -> ShadowDialog.getLatestDialog() != pay && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("成功报名" + day(1) + "期达标赛", text(ShadowDialog.getLatestDialog(), R.id.zp));
        assertEquals(500, account.getCoins());
        // The entry is for the next period, so the enlisted key is day(1), not today.
        assertTrue(BackendServer.STORE.walk.of(WalkTests.TOKEN).enlisted(2).contains(day(1)));
    }

    @Test
    public void aFinishedPeriodShowsItsResultWithThePeriodAndTheCoins() {
        WalkState.Walker walker = BackendServer.STORE.walk.of(WalkTests.TOKEN);
        // Enlisting type 1 for yesterday with 3500 recorded steps makes a finished period that
        // opening the screen settles by itself, with no tap.
        BackendServer.STORE.walk.enlist(WalkTests.TOKEN, 1, day(-1));
        walker.history.put(day(-1), 3500);

        open(1);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog result = ShadowDialog.getLatestDialog();
        assertEquals(day(-1), text(result, R.id.pn));
        assertEquals("获得100金币奖励", text(result, R.id.pm));
        // The balance equals the 100-coin reward shown in the dialog text.
        assertEquals(100, account.getCoins());
    }
}
