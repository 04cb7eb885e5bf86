/*
 * Checks that XmSdkInitializer reports the app's lifecycle to the log server by reading the
 * records the in-process backend keeps in BackendServer.STORE.xmLogs. Setting up a plain activity
 * yields one open, foreground, session and install record. Stopping it adds background and active
 * records and a second open. The b_2 call then adds a second install and a third open carrying the
 * device OAID.
 */
package com.pelraria.busniess.xm.init;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.pelraria.testing.TestSupport;
import com.xm.xmcommon.b_2;
import com.xm.xmcommon.business.device.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class XmSdkInitializerTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
    }

    /** The log records of a type, as the log server got them. */
    static List<Map<String, String>> logs(String type) {
        List<Map<String, String>> found = new ArrayList<>();
        // Records are kept in arrival order, so index 0 of a type is the first of that type the
        // server got.
        for (Map<String, String> log : BackendServer.STORE.xmLogs) {
            if (type.equals(log.get("logtype"))) {
                found.add(log);
            }
        }
        return found;
    }

    @Test
    public void theAppsComingAndGoingIsLogged() {
        XmSdkInitializer.init(app);

        // A plain Activity is enough to trigger the lifecycle logs; no app screen is involved.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        // The logs reach the server off the test thread, so the counts are polled; exact sizes
        // also catch any duplicate send.
        waitFor(() -> logs("open").size() == 1 && logs("foreground").size() == 1 && logs("session").size() == 1
                && logs("install").size() == 1);
        Map<String, String> open = logs("open").get(0);
        assertEquals("0", open.get("opentype"));
        assertEquals("1", open.get("firstopen"));
        assertEquals("悦走", open.get("appname"));
        assertEquals("yuezou", open.get("apptypeid"));

        screen.pause().stop();
        waitFor(() -> logs("background").size() == 1 && logs("active").size() == 1 && logs("open").size() == 2);
        assertEquals("background", logs("open").get(1).get("action"));
        // The duration field must parse as a non-negative number of the active time.
        assertTrue(Long.parseLong(logs("active").get(0).get("duration")) >= 0);

        // After the privacy consent the OAID is read; the install and open logs go again with it.
        b_2.a().a(app);
        waitFor(() -> logs("install").size() == 2 && logs("open").size() == 3);
        assertFalse(DeviceInfo.getInstance().getOaid().isEmpty());
        // The second install record carries the same OAID that DeviceInfo now holds.
        assertEquals(DeviceInfo.getInstance().getOaid(), logs("install").get(1).get("oaid"));
        assertEquals("2", logs("open").get(2).get("opentype"));
    }
}
