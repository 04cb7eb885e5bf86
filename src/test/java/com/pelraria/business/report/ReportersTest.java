/*
 * Sends an error report and push logs through ErrorReporter and PushReporter, then reads what the
 * test backend stored. Each test waits until the stored list reaches the expected size before
 * reading records. The tests check that every value lands in its own field and that fields never
 * set arrive as the string "null".
 */
package com.pelraria.business.report;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportersTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
    }

    @Test
    public void errorReportReachesTheServerWithItsFields() {
        ErrorReporter.reportError("websocket", "http://host/api", "timeout");
        waitFor(() -> BackendServer.STORE.socketStates.size() == 1);

        Map<String, String> record = BackendServer.STORE.socketStates.get(0);
        assertEquals("websocket", record.get("socketype"));
        // reportError takes no report type, so the field carries the text "null".
        assertEquals("null", record.get("reporttype"));
        assertEquals("http://host/api", record.get("url"));
        assertEquals("timeout", record.get("errormsg"));
    }

    @Test
    public void pushLogCarriesEachSetterInItsOwnField() {
        new PushReporter().setIsPush("002").setPlatform("jpush").setPushTime("1700000000")
                .setPushId("p1").setPushTag("tag9").setPushType("3").send();
        waitFor(() -> BackendServer.STORE.pushLogs.size() == 1);

        Map<String, String> record = BackendServer.STORE.pushLogs.get(0);
        assertEquals("002", record.get("ispush"));
        assertEquals("jpush", record.get("platform"));
        assertEquals("1700000000", record.get("pushtime"));
        assertEquals("p1", record.get("pushid"));
        assertEquals("tag9", record.get("pushtag"));
        // pushurl and pushurltype were never set and arrive as the text "null".
        assertEquals("null", record.get("pushurl"));
        assertEquals("null", record.get("pushurltype"));
        assertEquals("3", record.get("pushtype"));
    }

    @Test
    public void shuntuiPushSendsTheUrlOnlyForType8() {
        // The boolean maps to ispush: true gives "002" and false gives "001", as asserted below.
        PushReporter.reportShuntuiPush("{\"push_type\":8,\"url\":\"http://h/p\",\"pushid\":\"a\"}", true, "1");
        PushReporter.reportShuntuiPush("{\"push_type\":3,\"url\":\"http://h/q\",\"pushid\":\"b\"}", false, "1");
        waitFor(() -> BackendServer.STORE.pushLogs.size() == 2);

        // Storage order is not assumed; records are told apart by pushid.
        for (Map<String, String> record : BackendServer.STORE.pushLogs) {
            assertEquals("shuntui", record.get("platform"));
            if ("a".equals(record.get("pushid"))) {
                assertEquals("002", record.get("ispush"));
                assertEquals("http://h/p", record.get("pushurl"));
            } else {
                assertEquals("001", record.get("ispush"));
                // For a type other than 8 the pushurl field carries the push type, "3", instead of
                // the URL.
                assertEquals("3", record.get("pushurl"));
            }
        }
    }
}
