/*
 * Opens the sleep report from the home's report button. It checks the summary line and the rows
 * built from two nights stored in the backend.
 */
package com.pelraria.busniess.sleep.view.activity;

import static com.pelraria.busniess.sleep.SleepTests.sleeper;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.busniess.sleep.SleepTests;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.SleepBook;

@RunWith(RobolectricTestRunner.class)
public class SleepReportActivityTest {

    @Test
    public void theReportFromTheHomeShowsTheTotalsAndEachSleepNewestFirst() {
        SleepTests.start();
        long hour = 3600 * 1000L;
        long now = System.currentTimeMillis();
        // Nights of 8 h (480 min, 48 coins) and 6 h (360 min, 36 coins) give two sleeps, an
        // average of (480 + 360) / 2 = 420 minutes, and 84 coins in all.
        sleeper().nights.add(new SleepBook.Night(now - 50 * hour, now - 42 * hour, 48));
        sleeper().nights.add(new SleepBook.Night(now - 26 * hour, now - 20 * hour, 36));

        SleepHomeActivity home = Robolectric.buildActivity(SleepHomeActivity.class).setup().get();
        TestSupport.tap(home.findViewById(R.id.lh));
        SleepReportActivity report = Robolectric.buildActivity(SleepReportActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView summary = report.findViewById(R.id.sleep_report_summary);
        waitFor(() -> summary.getText().length() > 0);
        assertEquals("共睡眠2次，平均每次420分钟，累计获得84金币", summary.getText().toString());
        LinearLayout list = report.findViewById(R.id.sleep_report_list);
        assertEquals(2, list.getChildCount());
        // The first row is the later night, which ended 20 hours ago. Its text has an ideographic
        // space between minutes and coins.
        assertTrue(((TextView) list.getChildAt(0)).getText().toString().endsWith("360分钟　36金币"));
    }
}
