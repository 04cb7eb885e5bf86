/*
 * Exercises the app's notification paths: a push message turned into a notification by
 * AppPushService, habit reminders scheduled from the server's habit list, and small-target
 * reminders scheduled from a saved menu config. Each path ends in CustomPushReceiver. The tests
 * call it directly with the intent that an alarm or a notification tap would carry. They then
 * inspect the shadow NotificationManager, the AlarmManager and the next started activity. Setup
 * clears three helper singletons and logs in a new account t7, so habits and push logs belong to
 * it. tearDown logs out so the login does not reach later tests.
 */
package com.pelraria.common.helper;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.my.sdk.stpush.STPushManager;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.push.AppPushService;
import com.pelraria.common.bean.LocalAlarmNotifyBean;
import com.pelraria.common.receiver.CustomPushReceiver;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.testing.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class NotificationJobsTest {

    private Application app;
    private NotificationManager notifications;
    private AlarmManager alarms;
    private Store.Account account;

    @Before
    public void setUp() throws Exception {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Each of these helpers keeps a static instance; clearing the fields by reflection gives
        // every test fresh helpers.
        for (Class<?> singleton : new Class<?>[]{NotificationHelper.class, HabitReminderManager.class, SmallTargetNotifier.class}) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The server-side account must exist before putHabits can store habits for it.
        account = BackendServer.STORE.addAccount("t7", "7", "小悦");
        AccountChecker.getInstance(app).setLoginInfo(new Gson().fromJson("{\"token\":\"t7\",\"accid\":\"7\"}", LoginInfo.class));
    }

    @After
    public void tearDown() {
        AccountChecker.getInstance(app).setLoginInfo(null);
    }

    /** The time of day so many minutes from now, as "HH:mm". */
    private static String clock(int minutes) {
        // The minutes are multiplied as a long, so the offset cannot overflow int; clock(2) read
        // at 08:59 gives 09:01, and Date wraps past midnight.
        return new SimpleDateFormat("HH:mm").format(new Date(System.currentTimeMillis() + minutes * 60000L));
    }

    /**
     * Fails unless exactly one notification is showing, then returns it.
     */
    private Notification onlyNotification() {
        assertEquals(1, shadowOf(notifications).size());
        return shadowOf(notifications).getAllNotifications().get(0);
    }

    /**
     * Acts as a tap: the notification's PendingIntent keeps the intent it would broadcast, and
     * that intent goes straight to the receiver.
     */
    private void tap(Notification notification) {
        new CustomPushReceiver().onReceive(app, shadowOf(notification.contentIntent).getSavedIntent());
    }

    @Test
    public void aPushIsShownAndItsTapOpensItsTab() {
        // The push SDK is initialised, given the service class and switched on before any message
        // arrives.
        STPushManager push = STPushManager.getInstance();
        push.init(app);
        push.registerPushIntentService(app, AppPushService.class);
        push.turnOnPush(app);

        push.onMessageArrived("{\"title\":\"每日红包\",\"content\":\"快来领取\",\"push_type\":3,\"pushid\":\"p9\"}");
        // An arriving message starts AppPushService; Robolectric only records started services, so
        // the test builds it from that intent and runs startCommand itself.
        Robolectric.buildService(AppPushService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        Notification shown = onlyNotification();
        assertEquals("每日红包", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("channel_notify_id", shown.getChannelId());
        // The channel the notification names must also be registered with the manager.
        assertNotNull(notifications.getNotificationChannel("channel_notify_id"));

        tap(shown);
        // The tap opens an activity whose intent_tag equals the message's push_type of 3.
        assertEquals(3, shadowOf(app).getNextStartedActivity().getIntExtra("intent_tag", 0));
        // Push logs are sent off-thread, so the test waits for both records; the first carries the
        // message's pushid.
        waitFor(() -> BackendServer.STORE.pushLogs.size() == 2);
        assertEquals("p9", BackendServer.STORE.pushLogs.get(0).get("pushid"));
    }

    @Test
    public void habitsFromTheServerGetAlarmsAndShowOnlyWhenDue() {
        // Two habits, one due now and one due in two minutes.
        BackendServer.STORE.putHabits(account, Arrays.asList(
                new Store.Habit("早起打卡", "起床啦", clock(0), "https://h5.test/rise", "1"),
                new Store.Habit("喝水打卡", "", clock(2), "https://h5.test/drink", "1")));
        HabitReminderManager.getInstance().refreshAlarms(app, false);
        // Refreshing runs off-thread, so the alarm count is polled; the two habits yield a single
        // scheduled alarm.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
        Intent laterAlarm = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();

        // Delivered before its time, the later habit's alarm shows nothing.
        new CustomPushReceiver().onReceive(app, laterAlarm);
        assertEquals(0, shadowOf(notifications).size());

        // A bean with the fields of the habit due now; the receiver reads it as JSON from
        // key_habit_clockin_data.
        LocalAlarmNotifyBean due = new LocalAlarmNotifyBean();
        due.setName("早起打卡");
        due.setDesc("起床啦");
        due.setRemind_time(clock(0));
        due.setUrl("https://h5.test/rise");
        due.setType("1");
        // Copying the alarm intent keeps its action and target and adds the due habit's data.
        new CustomPushReceiver().onReceive(app, new Intent(laterAlarm).putExtra("key_habit_clockin_data", JsonUtils.toJson(due)));
        Notification shown = onlyNotification();
        assertEquals("早起打卡", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("起床啦", shown.extras.getString(Notification.EXTRA_TEXT));

        tap(shown);
        // The tap opens a page with the habit's link as its url extra.
        assertEquals("https://h5.test/rise", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void alarmsOfHabitsNoLongerListedAreCancelled() {
        Store.Habit walk = new Store.Habit("散步打卡", "", clock(3), "https://h5.test/walk", "1");
        BackendServer.STORE.putHabits(account, Arrays.asList(walk, new Store.Habit("读书打卡", "", clock(4), "", "1")));
        HabitReminderManager.getInstance().refreshAlarms(app, true);
        // Both habits are due in the future, so both get alarms.
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 2);

        // Refreshing with the reading habit dropped cancels its alarm while the walk alarm stays.
        BackendServer.STORE.putHabits(account, Arrays.asList(walk));
        HabitReminderManager.getInstance().refreshAlarms(app, true);
        waitFor(() -> shadowOf(alarms).getScheduledAlarms().size() == 1);
    }

    @Test
    public void aSmallTargetShowsOnceAtItsTimeAndOpensItsPage() {
        // Two menu slots, a2 with act_type 13 due now and a3 with act_type 19 due in two minutes,
        // both open and both listing week 1234567.
        String config = "{\"menu\":{\"a2\":[{\"open\":\"1\",\"act_type\":\"13\",\"time_dian\":\"" + clock(0)
                + "\",\"time_slot\":\"2\",\"week\":\"1234567\",\"title\":\"早睡目标\",\"des_id\":\"13\"}],"
                + "\"a3\":[{\"open\":\"1\",\"act_type\":\"19\",\"time_dian\":\"" + clock(2)
                + "\",\"time_slot\":\"3\",\"week\":\"1234567\",\"title\":\"跑步目标\",\"des_id\":\"19\"}]}}";
        SmallTargetNotifier.getInstance().saveConfig(config);
        SmallTargetNotifier.getInstance().scheduleNextTarget(app);
        Intent next = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        // Scheduling sets the alarm for the slot still ahead, so its time extra is clock(2), not
        // the slot due now.
        assertEquals(clock(2), next.getStringExtra("key_small_target_time"));

        // The slot due now arrives as its alarm did: shown once, with its text, however often it comes.
        Intent due = new Intent(next).putExtra("key_small_target_time", clock(0));
        new CustomPushReceiver().onReceive(app, due);
        Notification shown = onlyNotification();
        assertEquals("该睡觉啦，早睡早起身体好", shown.extras.getString(Notification.EXTRA_TEXT));
        // Clearing the shown notification makes the repeat delivery testable: a second
        // notification would bring the count back to 1.
        notifications.cancelAll();
        new CustomPushReceiver().onReceive(app, due);
        assertEquals(0, shadowOf(notifications).size());

        tap(shown);
        // The tap opens SleepHomeActivity, matched by class-name suffix since that class is not
        // imported here.
        assertTrue(shadowOf(app).getNextStartedActivity().getComponent().getClassName().endsWith("SleepHomeActivity"));
    }
}
