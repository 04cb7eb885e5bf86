/*
 * Checks the config poller against the test server. The test sets the server's polling config,
 * interval and audit version, records AppEvent types, and starts the splash, which sends the first
 * poll. The results are read from PollingConfig, MainSwitchConfig and SpStorage. The activity then
 * goes to the background, the poller's last-update time is moved back past the interval, and a
 * return to the foreground must poll again.
 */
package com.pelraria.busniess.polling;

import static com.pelraria.testing.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.main.launch.MainSwitchConfig;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.welcome.startup.WelcomeHelper;
import com.pelraria.testing.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;
import server.StartState;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class PollingTest {

    /** The real clock can't be moved: the poller's last poll is moved back instead. */
    private static void pollerTimePasses(long millis) throws Exception {
        // The field is declared on BasePoller, so it is looked up there, then read and written on
        // the ConfigPoller singleton.
        Field last = BasePoller.class.getDeclaredField("lastUpdateTime");
        last.setAccessible(true);
        // Subtracting the given amount makes the last poll appear that long ago; for example,
        // 601_000 gives a time 601 seconds earlier.
        last.setLong(ConfigPoller.getInstance(), last.getLong(ConfigPoller.getInstance()) - millis);
    }

    @Test
    public void configIsPolledAtStartAndOnReturnToTheForeground() throws Exception {
        StartState server = BackendServer.STORE.start;
        server.pollingConfig.put("kankan_channel_onoff", "{\"onoff\":true}");
        server.pollingConfig.put("first_installation_jump", "{\"switch_scene_id\":\"5\"}");
        server.pollingConfig.put("desktop_tools", "[{\"title\":\"天气\"}]");
        // The interval comes back stored as 600 under "queue_request_interval", and the test later
        // moves time back 601 000 ms, more than 600 seconds.
        server.pollingInterval = 600;
        server.auditVersionCode = 127;
        List<Integer> events = new CopyOnWriteArrayList<>();
        AppObservable.getInstance().addObserver((o, e) -> events.add(((AppEvent) e).getType()));

        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The splash starts the background tasks, the poller among them: its first request goes out at once.
        WelcomeHelper.onSplashStarted(screen.get());
        // Event 24 is awaited as the sign that the poll has been handled, and event 19 must have
        // been posted by then as well.
        await(() -> events.contains(24));
        assertTrue(PollingConfig.isLookEnabled());
        assertTrue(PollingConfig.isEnabled());
        assertTrue(events.contains(19));
        // The "switch_scene_id" value "5" in "first_installation_jump" becomes the start page.
        assertEquals("5", MainSwitchConfig.getInstance().getStartPage());
        // The "desktop_tools" array is stored as the raw string the server sent.
        assertEquals("[{\"title\":\"天气\"}]", SpStorage.getString("key_desktop_tools", ""));
        assertEquals(600, SpStorage.getLong("queue_request_interval", 0));

        // Back in front after the interval: polled again.
        server.pollingConfig.put("kankan_channel_onoff", "{\"onoff\":false}");
        screen.pause().stop();
        pollerTimePasses(601_000);
        // Cleared so that the next wait sees event 24 from the second poll and not the first.
        events.clear();
        screen.start();
        await(() -> events.contains(24));
        assertEquals(false, PollingConfig.isLookEnabled());
    }
}
