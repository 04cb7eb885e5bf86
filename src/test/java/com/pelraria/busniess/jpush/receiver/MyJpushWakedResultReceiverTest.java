/*
 * Checks that a JPush wake-up broadcast handed to MyJpushWakedResultReceiver ends up as exactly
 * one event in the backend store. The XM SDK is initialised first, and the test polls with waitFor
 * because the report need not be stored when onReceive returns.
 */
package com.pelraria.busniess.jpush.receiver;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;

import com.pelraria.busniess.xm.init.XmSdkInitializer;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import cn.jpush.android.service.WakedResultReceiver;
import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyJpushWakedResultReceiverTest {

    @Test
    public void aWakeUpIsReportedWithItsType() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();
        XmSdkInitializer.init(app);

        new MyJpushWakedResultReceiver().onReceive(app,
                new Intent("cn.jpush.android.intent.WakedReceiver").putExtra(WakedResultReceiver.EXTRA_WAKE_TYPE, 2));
        waitFor(() -> BackendServer.STORE.events.size() == 1);

        Map<String, String> event = BackendServer.STORE.events.get(0);
        assertEquals("1000030", event.get("eventid"));
        // The wake type put into the intent as the int 2 comes back as the string value "2".
        assertEquals("2", event.get("value"));
        assertEquals("show", event.get("action"));
    }
}
