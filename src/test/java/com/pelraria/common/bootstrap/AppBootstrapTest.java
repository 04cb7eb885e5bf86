/*
 * Runs AppBootstrap.init with a stored login and checks that it sets the global context, points
 * ChannelInit at the test server and restores the login. It also checks that only the first init
 * counts as a first open: that init clears the is_app_first_open flag.
 */
package com.pelraria.common.bootstrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelraria.business.AppContext;
import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.app.config.PrivacyPolicy;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppBootstrapTest {

    @Test
    public void initSetsUpTheAppAndCountsOnlyTheFirstRunAsFirstOpen() {
        String server = TestSupport.server();
        Application app = RuntimeEnvironment.getApplication();
        // A login saved in yuezou_sp before init is what lets AppInfo report a logged-in user with
        // token t-1.
        app.getSharedPreferences("yuezou_sp", 0).edit()
                .putString("key_login_info", "{\"token\":\"t-1\",\"accid\":\"a-1\",\"nickname\":\"小明\"}").commit();

        AppBootstrap.init(app);

        assertSame(app, AppContext.getContext());
        assertEquals(server, ChannelInit.posHost);
        assertTrue(AppInfo.isLoggedIn());
        assertEquals("t-1", AppInfo.getLt());
        assertTrue(PrivacyPolicy.isFirstOpen());
        // The flag is now stored false, so the second init in the same process reads it and
        // reports no first open.
        assertFalse(SpStorage.getBoolean("is_app_first_open", true));

        AppBootstrap.init(app);
        assertFalse(PrivacyPolicy.isFirstOpen());
    }
}
