/*
 * Checks the weather refresh path: UpdateWeatherReceiver fetches the weather for the user's place
 * and starts NotifyResidentService with it, and a second refresh within half an hour reuses the
 * stored answer. setUp bootstraps the app and mediation, resets the requested flag, waits until
 * LocationHelper has the district from the server, then grants location and feeds a GPS fix.
 * refresh fires the receiver and waits for the service start it causes.
 */
package com.xyz.sdk.e.keeplive.notification;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.shadow.branch.MediationBootstrap;

import com.fenvenex.mediation.R;
import com.pelraria.business.location.LocationHelper;
import com.pelraria.testing.TestSupport;
import com.xyz.sdk.e.keeplive.main.NotifyResidentService;
import com.xyz.sdk.e.keeplive.main.NotifyResidentServiceTest;
import com.xyz.sdk.e.keeplive.notification.model.WeatherData;
import com.xyz.sdk.e.keeplive.notification.receiver.UpdateWeatherReceiver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class WeatherNotifierTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
        MediationBootstrap.init(app);
        // Reset because the static flag would otherwise carry over from an earlier test.
        WeatherNotifier.requested = false;
        // Where the user is: the server's position of this machine, and a fix of the device.
        LocationHelper.getInstance().refresh();
        // The district comes back over the network, so waitFor idles until it is set.
        waitFor(() -> "东城区".equals(LocationHelper.getInstance().getDistrict()));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The fix carries the current time, after the fine-location grant above.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.93);
        fix.setLongitude(116.41);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    /** Fires the refresh alarm and returns the start of the service with the weather it brought. */
    private Intent refresh() {
        new UpdateWeatherReceiver().onReceive(app, new Intent());
        // peek leaves the intent queued, so the next line can take it.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null);
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void theAlarmFetchesThePlacesWeatherIntoTheNotificationAndKeepsItHalfAnHour() {
        // The started service puts the fetched weather into the notification read below.
        Robolectric.buildService(NotifyResidentService.class, refresh()).create().startCommand(0, 1);
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(13691);
        assertEquals("23°", NotifyResidentServiceTest.text(notification, R.id.tv_temperature));
        assertEquals("多云", NotifyResidentServiceTest.text(notification, R.id.tv_weather_desc));
        assertEquals("东城区", NotifyResidentServiceTest.text(notification, R.id.tv_weather_location));

        // Within 30 minutes the stored answer is used again, not the server's new weather.
        BackendServer.STORE.putWeather("东城区", new Store.Weather("07", "18", "小雨"));
        // The service intent's key_weather_data extra still holds 23, so the stored answer was
        // used rather than a new fetch.
        WeatherData again = refresh().getParcelableExtra("key_weather_data");
        assertEquals("23", again.temperature);
    }
}
