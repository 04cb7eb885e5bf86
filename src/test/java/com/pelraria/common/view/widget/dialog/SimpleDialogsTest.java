/*
 * Exercises three small dialogs against one activity, recording listener calls into the shared
 * calls list and reading reported events back from BackendServer's store. ExchangeRewardDialog is
 * checked for its text formatting, click debouncing and the four events it posts. PromoDialog is
 * checked for staying open after an ad click and closing only when its listener dismisses it.
 * TwoButtonDialog is checked for its texts and its left and right callbacks. Because events are
 * posted concurrently, events() sorts the actions of one event id before they are compared.
 */
package com.pelraria.common.view.widget.dialog;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleDialogsTest {

    private Activity activity;
    /**
     * The listeners fill this list in order, so toString shows the call sequence. JUnit builds a
     * new instance for each test, so the list starts empty.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ClickUtils keeps the last accepted click in a static: start each test well after it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
    }

    @Test
    public void exchangeDialogShowsTheCoinLineAndReportsBothActions() {
        ExchangeRewardDialog dialog = exchangeDialog();
        dialog.showExchangeLimit(3000);
        dialog.showCoinInfo(12345, 1.234);
        dialog.show();

        assertEquals("当天累计兑换超过3000步，需要看视频才能继续兑换", text(dialog, R.id.a0z));
        // 12345 is shown with a thousands separator, and 1.234 is rounded to two places.
        assertEquals("我的金币: img 12,345≈1.23元", text(dialog, R.id.y4));
        // A double tap on confirm runs it once (ClickUtils lets a normal click through only).
        dialog.findViewById(R.id.za).performClick();
        dialog.findViewById(R.id.za).performClick();
        assertEquals("[confirm]", calls.toString());
        // Confirming also dismisses the dialog.
        assertFalse(dialog.isShowing());

        // The clock moves on so that the close click on the second dialog is not taken as part of
        // the earlier double tap.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
        ExchangeRewardDialog second = exchangeDialog();
        second.showCoinInfo(0, 0);
        second.show();
        // Zero coins and a zero value are expected to leave this view gone rather than showing a
        // zero amount.
        assertEquals(android.view.View.GONE, second.findViewById(R.id.y4).getVisibility());
        second.findViewById(R.id.z2).performClick();
        assertEquals("[confirm, close]", calls.toString());
        assertFalse(second.isShowing());

        // Event 1000022 collects one show for each dialog plus the confirm click and the close.
        // These arrive asynchronously, so the test waits for the count before comparing.
        waitFor(() -> events("1000022").size() == 4);
        assertEquals("[click, close, show, show]", events("1000022").toString());
    }

    @Test
    public void promoDialogReportsItsButtonsAndStaysOpen() {
        PromoDialog dialog = new PromoDialog(activity, new PromoDialog.PromoListener() {
            @Override
            public void onAdClick(DialogInterface d) {
                calls.add("click");
            }

            @Override
            public void onAdClose(DialogInterface d) {
                calls.add("close");
                d.dismiss();
            }
        });
        dialog.show();
        dialog.findViewById(R.id.ms).performClick();
        // An ad click leaves the dialog up. Only onAdClose, which dismisses the dialog itself,
        // closes it.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.jp).performClick();

        assertEquals("[click, close]", calls.toString());
        assertFalse(dialog.isShowing());
        waitFor(() -> events("2300005").size() == 3);
        // Event 2300005 gets one entry per action: the show and each of the two taps.
        assertEquals("[click, close, show]", events("2300005").toString());
    }

    @Test
    public void twoButtonDialogReportsLeftAndRight() {
        TwoButtonDialog dialog = new TwoButtonDialog(activity)
                .setTitleText("需要定位权限")
                .setLeftButtonText("取消")
                .setRightButtonText("去开启")
                .setOnButtonClickListener(new TwoButtonDialog.ButtonListener() {
                    @Override
                    public void onLeftClick() {
                        calls.add("left");
                    }

                    @Override
                    public void onRightClick() {
                        calls.add("right");
                    }
                });
        dialog.show();

        assertEquals("需要定位权限", text(dialog, R.id.xi));
        assertEquals("去开启", text(dialog, R.id.xg));
        dialog.findViewById(R.id.xf).performClick();
        dialog.findViewById(R.id.xg).performClick();
        // Each callback fires once, in the order of the clicks.
        assertEquals("[left, right]", calls.toString());
    }

    /**
     * Every dialog built here reports to the same calls list, so the second dialog appends to the
     * first one's entries.
     */
    private ExchangeRewardDialog exchangeDialog() {
        ExchangeRewardDialog dialog = new ExchangeRewardDialog(activity, R.style.hf);
        dialog.setOnActionListener(new ExchangeRewardDialog.ExchangeRewardListener() {
            @Override
            public void onConfirm() {
                calls.add("confirm");
            }

            @Override
            public void onClose() {
                calls.add("close");
            }
        });
        return dialog;
    }

    /**
     * Throws ClassCastException if the view found under the id is not a TextView.
     */
    private static String text(android.app.Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Scans every stored event and keeps the action of each one whose eventid matches.
     */
    private static List<String> events(String eventId) {
        List<String> actions = new ArrayList<>();
        for (Map<String, String> e : BackendServer.STORE.events) {
            if (eventId.equals(e.get("eventid"))) {
                actions.add(e.get("action"));
            }
        }
        // The posts run concurrently, so their order is not kept.
        Collections.sort(actions);
        return actions;
    }
}
