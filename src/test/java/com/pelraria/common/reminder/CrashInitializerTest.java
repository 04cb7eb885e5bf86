/*
 * Runs CrashInitializer.init on the test application and reads back what Bugly's CrashReport was
 * given: the app ID from a string resource, the channel from PrivacyPolicy and a fixed version
 * string.
 */
package com.pelraria.common.reminder;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashInitializerTest {

    @Test
    public void buglyGetsTheChannelAndTheBuildsVersion() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();
        // Bugly's own uploads go to this machine, not to its servers.
        CrashReport.setServerUrl(TestSupport.server() + "/bugly");

        CrashInitializer.init(app);

        assertEquals(app.getString(R.string.cq), CrashReport.getAppID());
        assertEquals(PrivacyPolicy.getChannel(app), CrashReport.getAppChannel());
        // The expected version is a literal, so it has to follow the version name the initializer
        // reports.
        assertEquals("1.2.7_yz_1", CrashReport.getAppVer());
    }
}
