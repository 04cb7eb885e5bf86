/*
 * Exercises the notification service that KeepLiveManager starts: it first shows a placeholder,
 * then the weather handed to it, and stops on request. setUp bootstraps the app and resets the
 * static flag, config and stored weather that would otherwise carry over, since Robolectric reuses
 * classes across tests. Each service start is taken from the app's shadow queue and fed to one
 * ServiceController with a rising start id. text renders a notification's RemoteViews to read a
 * label, and WeatherNotifierTest uses it too.
 */
package com.xyz.sdk.e.keeplive.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenex.mediation.R;
import com.pelraria.testing.TestSupport;
import com.xyz.sdk.core.keeplive.KeepLiveManager;
import com.xyz.sdk.e.keeplive.KeepLiveConfig;
import com.xyz.sdk.e.keeplive.notification.WeatherPrefs;
import com.xyz.sdk.e.keeplive.notification.model.WeatherData;
import com.xyz.sdk.e.keeplive.notification.receiver.UpdateWeatherReceiver;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class NotifyResidentServiceTest {

    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A value left true by an earlier test would drop the starts below, as the second test
        // shows.
        NotifyResidentService.sending = false;
        KeepLiveConfig.notificationConfig = null;
        // Clears stored weather so the first notification has none.
        WeatherPrefs.put(app, "sp_key_weather_data", null);
    }

    /** The text a view of the notification's layout shows. */
    public static String text(Notification notification, int id) {
        // Inflates the notification's layout into a throwaway FrameLayout; apply returns the
        // filled view tree.
        View view = notification.contentView.apply(RuntimeEnvironment.getApplication(), new FrameLayout(RuntimeEnvironment.getApplication()));
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void startedItWaitsForWeatherThenShowsItAndStops() throws Exception {
        KeepLiveManager.start(app, null);
        ServiceController<NotifyResidentService> service = Robolectric
                .buildService(NotifyResidentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        // With no weather yet, the temperature reads N/A.
        Notification waiting = shadowOf(notifications).getNotification(13691);
        assertEquals("N/A", text(waiting, R.id.tv_temperature));
        assertEquals(13691, shadowOf(service.get()).getLastForegroundNotificationId());
        // The most recent broadcast is the refresh request, sent explicitly to
        // UpdateWeatherReceiver.
        Intent refresh = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals(UpdateWeatherReceiver.class.getName(), refresh.getComponent().getClassName());

        JSONObject answer = new JSONObject().put("wtid", "01").put("temperature", "23").put("weather", "多云").put("location", "东城区");
        NotifyResidentService.startWithWeather(app, new WeatherData(answer, "北京"));
        // withIntent feeds the next queued start to the same service instance, with start id 2.
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        Notification weather = shadowOf(notifications).getNotification(13691);
        assertEquals("23°", text(weather, R.id.tv_temperature));
        assertEquals("多云", text(weather, R.id.tv_weather_desc));
        assertEquals("东城区", text(weather, R.id.tv_weather_location));
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // The alarm must lie in (29, 30] minutes ahead; one set 30 minutes out and read a few
        // milliseconds later passes.
        long inHalfAnHour = shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis();
        assertTrue(inHalfAnHour > 29 * 60 * 1000L && inHalfAnHour <= 30 * 60 * 1000L);

        NotifyResidentService.stopResident(app, null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 3);
        // The stop request makes the service stop itself; destroying it then leaves no
        // notification under that id.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(shadowOf(notifications).getNotification(13691));
    }

    @Test
    public void aSecondStartIsDroppedUntilTheFirstArrives() {
        KeepLiveManager.start(app, null);
        // Two starts before the service has run queue only one intent.
        KeepLiveManager.start(app, null);
        Intent first = shadowOf(app).getNextStartedService();
        assertNull(shadowOf(app).getNextStartedService());

        Robolectric.buildService(NotifyResidentService.class, first).create().startCommand(0, 1);
        // Once the service has handled its first command, a new start goes through again.
        KeepLiveManager.start(app, null);
        assertEquals(NotifyResidentService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }
}
