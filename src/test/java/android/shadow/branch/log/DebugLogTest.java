/*
 * Checks that after the test bootstrap DebugLog is off: neither white list matches, and a logDebug
 * call writes nothing to the captured log.
 */
package android.shadow.branch.log;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class DebugLogTest {

    @Test
    public void releaseVersionAndChannelLogNothing() {
        TestSupport.bootstrap();

        // A distinctive message is logged first, so the scan below has a known text to look for.
        DebugLog.logDebug("adExposure", "当前是第1次展示");

        assertFalse(DebugLog.isWhiteListed());
        assertFalse(DebugLog.isAltWhiteListed());
        // ShadowLog keeps each Log call made during the test; noneMatch over them shows the
        // message never reached the log.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.msg.contains("当前是第1次展示")));
    }
}
