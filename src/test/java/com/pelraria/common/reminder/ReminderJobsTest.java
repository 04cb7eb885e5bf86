/*
 * Drives two reminder paths end to end under Robolectric. The first stores a polling push config
 * and a coin count in shared preferences and lets StepNotifyManager start NotifyResidentService.
 * The test then runs that service by hand and feeds the notification's tap intent to
 * CustomPushReceiver to see which tab it opens. The second installs FakeCalendar under the
 * com.android.calendar authority, logs a user in, confirms the SignInDialog shown by
 * ReminderManager and inspects the event and reminder rows the provider received. setUp resets the
 * service's static fields and tearDown clears the login, because both live in statics shared
 * across tests.
 */
package com.pelraria.common.reminder;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.storage.sp.SpUtils;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.common.view.widget.dialog.SignInDialog;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;
import com.xyz.sdk.e.keeplive.main.NotifyResidentService;
import com.xyz.sdk.e.keeplive.main.NotifyResidentServiceTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReminderJobsTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
        // Both fields are static and survive between tests, so each test starts the service side
        // from the same values.
        NotifyResidentService.sending = false;
        KeepLiveConfig.notificationConfig = null;
    }

    @After
    public void tearDown() {
        // The login set by the calendar test is global to the application and would otherwise stay
        // in force for later tests.
        AccountChecker.getInstance(app).setLoginInfo(null);
    }

    @Test
    public void theStepNotificationBecomesTheResidentOneAndOpensItsPromotion() {
        // The config turns the push on with a go_where of 3, which is the tab the tap is expected
        // to open at the end.
        SpStorage.putString("polling_local_push_new_3",
                "{\"onoff\":true,\"time\":7200,\"config\":[{\"img\":\"\",\"go_where\":\"3\",\"url\":\"\"}]}");
        SpUtils.putInt(app, "key_notify_coins", 120);

        StepNotifyManager.updateStepNotification(app, false);
        // The test waits until Robolectric has recorded the service start rather than assuming the
        // update starts it synchronously.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        // Robolectric records a service start but does not run the service, so it is created and
        // given a start command with the recorded intent here.
        Robolectric.buildService(NotifyResidentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // The resident notification is looked up by the id the service posts it under.
        Notification step = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(13691);
        // The 120 shown here is the key_notify_coins value stored above.
        assertEquals("120", NotifyResidentServiceTest.text(step, R.id.a3c));
        assertEquals("0.0", NotifyResidentServiceTest.text(step, R.id.a11));
        // The PendingIntent's saved intent is what a tap would deliver, and handing it straight to
        // the receiver skips the broadcast.
        Intent tap = shadowOf(step.contentIntent).getSavedIntent();
        new CustomPushReceiver().onReceive(app, tap);
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("intent_tag", 0));
    }

    @Test
    public void theSignInReminderIsWrittenIntoTheCalendar() {
        // Registering under com.android.calendar routes CalendarContract URIs to FakeCalendar,
        // whose onCreate empties its static tables.
        Robolectric.setupContentProvider(FakeCalendar.class, "com.android.calendar");
        // Both calendar permissions are granted so that the reminder code passes its runtime
        // permission checks.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        AccountChecker.getInstance(app).setLoginInfo(new Gson().fromJson("{\"token\":\"t9\",\"accid\":\"9\"}", LoginInfo.class));
        // setup() takes the activity through its lifecycle so that a dialog can be shown on it.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final AtomicBoolean added = new AtomicBoolean();

        ReminderManager.showReminderIfNeeded(activity, new CalendarReminder.CalendarCallback() {
            @Override
            public void onSuccess() {
                added.set(true);
            }

            @Override
            public void onFailure() {
            }
        });
        SignInDialog dialog = (SignInDialog) ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.za).performClick();
        // The test waits on the flag set by onSuccess rather than assuming the calendar write
        // finishes within the click.
        waitFor(added::get);

        assertEquals(1, FakeCalendar.rows("events").size());
        ContentValues event = FakeCalendar.rows("events").get(0);
        assertEquals("悦走签到提醒", event.getAsString(CalendarContract.Events.TITLE));
        assertTrue(event.getAsString(CalendarContract.Events.RRULE).startsWith("FREQ=DAILY"));
        // The first reminder row asks for an alert 1 minute ahead of the event.
        assertEquals(Integer.valueOf(1), FakeCalendar.rows("reminders").get(0).getAsInteger(CalendarContract.Reminders.MINUTES));
        assertTrue(SpStorage.getBoolean("key_calendar_reminder", false));
        // Shown once, the dialog waits a week before it comes again.
        ReminderManager.showReminderIfNeeded(activity, null);
        // The latest dialog is still the first one, so the second call showed nothing.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    /** The device's calendar provider: calendars, events and reminders kept as rows. */
    public static class FakeCalendar extends ContentProvider {
        /**
         * The lists are static so that the test can read rows through rows(). A row's id is its
         * position plus one.
         */
        private static final List<ContentValues> calendars = new ArrayList<>();
        private static final List<ContentValues> events = new ArrayList<>();
        private static final List<ContentValues> reminders = new ArrayList<>();

        static List<ContentValues> rows(String table) {
            // Any table name other than events or reminders, calendars included, maps to the
            // calendars list.
            return table.equals("events") ? events : table.equals("reminders") ? reminders : calendars;
        }

        @Override
        public boolean onCreate() {
            calendars.clear();
            events.clear();
            reminders.clear();
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            List<ContentValues> table = rows(uri.getPathSegments().get(0));
            // Only these three columns are offered, whatever projection is asked for, and ids are
            // positions plus one, matching insert.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "account_name", "title"});
            for (int i = 0; i < table.size(); i++) {
                ContentValues row = table.get(i);
                // Deleted rows stay as null slots so that later ids keep their positions, and the
                // query skips them.
                if (row != null) {
                    cursor.addRow(new Object[]{i + 1, row.getAsString("account_name"), row.getAsString("title")});
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            List<ContentValues> table = rows(uri.getPathSegments().get(0));
            table.add(values);
            // The new id is the list size after the add, so the first insert into events returns
            // .../events/1. Any query part of the incoming URI is dropped from the result.
            return ContentUris.withAppendedId(uri.buildUpon().clearQuery().build(), table.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            List<ContentValues> table = rows(uri.getPathSegments().get(0));
            // Id 1 clears index 0. The slot is set to null instead of being removed, so other ids
            // keep their positions. An id with no slot throws IndexOutOfBoundsException.
            table.set((int) ContentUris.parseId(uri) - 1, null);
            return 1;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Updates change nothing and report zero rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
