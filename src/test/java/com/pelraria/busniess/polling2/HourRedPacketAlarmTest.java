/*
 * Checks that a time window read from the polling config both schedules an alarm and controls
 * whether the tab is available, against the real clock. Each call to config parses a new window
 * through PollingConfigParser, and the second window leaves no alarm pending.
 */
package com.pelraria.busniess.polling2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;

import com.pelraria.busniess.polling.parser.PollingConfigParser;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.testing.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class HourRedPacketAlarmTest {

    /** "HH:mm" of now plus the minutes given (the app reads the real clock). */
    private static String inMinutes(int minutes) {
        // Seconds are dropped by the format: at 10:07:45, inMinutes(20) gives "10:27", about 19
        // minutes ahead. The long literal keeps the product from overflowing int.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60_000L));
    }

    private static void config(String start, String end) {
        // The outer JSON object holds the cloud setting as a string of escaped JSON. That setting
        // is switched on and has start and end as "HH:mm".
        new PollingConfigParser().parse("{\"activity_point_redpack_cloud\":\"{\\\"onoff\\\":true,"
                + "\\\"times\\\":{\\\"start\\\":\\\"" + start + "\\\",\\\"end\\\":\\\"" + end + "\\\"}}\"}");
    }

    @Test
    public void alarmIsSetFromTheConfigAndTheTabShowsOnlyInItsWindow() {
        // The windows below stay within today.
        long minuteOfDay = (System.currentTimeMillis() - DateUtils.parseToMillis("00:00")) / 60_000;
        // The windows used run from ten minutes back to forty ahead, so both ends must fall on
        // today, with five minutes spare at each end. At 23:20 the minute of the day is 1400, past
        // 1395, so the test is skipped.
        assumeTrue(minuteOfDay > 15 && minuteOfDay < 24 * 60 - 45);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE));

        // A later window: an alarm at its start, no tab yet.
        String start = inMinutes(20);
        config(start, inMinutes(40));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // parseToMillis reads "HH:mm" as that minute today, the same reading used for midnight
        // above.
        assertEquals(DateUtils.parseToMillis(start), alarm.getTriggerAtMs());
        assertEquals(CustomPushReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertFalse(HourRedPacketAlarm.getInstance().isAvailable());

        // Now inside the window: the tab shows and no alarm is pending.
        config(inMinutes(-10), inMinutes(10));
        assertTrue(HourRedPacketAlarm.getInstance().isAvailable());
        assertNull(alarms.getNextScheduledAlarm());
    }
}
