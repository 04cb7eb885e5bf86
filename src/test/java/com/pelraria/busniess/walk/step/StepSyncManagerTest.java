/*
 * Tests the step sync between the device's step counter and the server. The first sync waits for a
 * counter reading and uses it as the baseline. Later readings add their distance from that
 * baseline to the server's count, and the next sync sends the total. A sync requested within a
 * second of the previous one is answered at once with null.
 */
package com.pelraria.busniess.walk.step;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Sensor;

import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.walk.manager.WalkManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class StepSyncManagerTest {

    private final String[] reply = new String[1];
    /**
     * JUnit builds a new instance for each test, so reply starts empty every time.
     */
    private final WalkManager.WalkResultCallback callback = result -> reply[0] = result;

    @Before
    public void setUp() {
        WalkTests.start();
    }

    @Test
    public void sensorStepsAreCountedAndTheSyncReadsTheServersCount() throws Exception {
        BackendServer.STORE.walk.of(WalkTests.TOKEN).steps = 1000;
        Sensor counter = WalkTests.addStepCounter();
        List<Integer> shown = new ArrayList<>();
        StepSyncManager sync = StepSyncManager.getInstance();
        WalkManager.getInstance().setStepListener((todayStep, step) -> shown.add(step));

        // The first sync waits for a sensor reading, the baseline of the counting.
        sync.fetchStepNumber(WalkTests.app(), callback, "null");
        assertNull(reply[0]);
        WalkTests.walk(counter, 5000);
        waitFor(() -> reply[0] != null);
        // The reading of 5000 is only the baseline, so the reply carries the server's 1000.
        assertEquals(1000, new JSONObject(reply[0]).getJSONObject("data").getInt("and_step"));
        assertEquals(1000, WalkManager.getInstance().getStepCount());

        // This reading is 120 past the baseline, so 1000 + 120 = 1120, both in the manager and at
        // the step listener.
        WalkTests.walk(counter, 5120);
        assertEquals(1120, WalkManager.getInstance().getStepCount());
        assertEquals(1120, (int) shown.get(shown.size() - 1));

        // The next sync sends the new sensor total; the server counts the 120 steps.
        Thread.sleep(1100);
        reply[0] = null;
        sync.requestStepData(WalkTests.app(), callback, true, "null");
        waitFor(() -> reply[0] != null);
        assertEquals(1120, BackendServer.STORE.walk.of(WalkTests.TOKEN).steps);
        assertEquals(1120, sync.getStepNumber());
    }

    @Test
    public void aSyncWithinASecondOfTheLastIsDropped() {
        StepSyncManager sync = StepSyncManager.getInstance();
        sync.requestStepData(WalkTests.app(), callback, false, "null");
        // Starts as a non-null marker, so the null seen afterwards proves the dropped request
        // called back at once with null.
        String[] second = new String[]{"pending"};
        sync.requestStepData(WalkTests.app(), result -> second[0] = result, false, "null");
        assertNull(second[0]);
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0].contains("and_step"));
    }
}
