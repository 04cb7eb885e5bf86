/*
 * Checks that HomeTabBannerManager builds its banner from the act_channel_onoff object that
 * PollingConfigParser stores. It returns null when the value stored under KEY has no onoff switch
 * or is not a JSON object.
 */
package com.pelraria.busniess.hometab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.polling.parser.PollingConfigParser;
import com.pelraria.busniess.walk.view.bean.Banner;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeTabBannerManagerTest {

    /**
     * The SpStorage key the manager reads; the second test writes it directly instead of going
     * through the parser.
     */
    private static final String KEY = "polling_home_tab_channel_config_info";

    @Test
    public void theActivityTabBannerComesFromThePolledConfig() {
        TestSupport.bootstrap();
        new PollingConfigParser().parse("{\"act_channel_onoff\":{\"onoff\":true,\"title\":\"活动\","
                + "\"mer_id\":\"m7\",\"jump_url\":\"http://127.0.0.1/h5/home.html\",\"open_style\":\"1\"}}");

        Banner banner = HomeTabBannerManager.getInstance().getBanner();

        assertTrue(banner.isOnoff());
        assertEquals("活动", banner.getTitle());
        assertEquals("m7", banner.getMer_id());
        assertEquals("http://127.0.0.1/h5/home.html", banner.getJump_url());
    }

    @Test
    public void aConfigWithoutTheSwitchOrNotAnObjectGivesNoBanner() {
        TestSupport.bootstrap();
        // A title without the onoff switch gives no banner.
        SpStorage.putString(KEY, "{\"title\":\"活动\"}");
        assertNull(HomeTabBannerManager.getInstance().getBanner());
        // "0" is not a JSON object, so no banner either.
        SpStorage.putString(KEY, "0");
        assertNull(HomeTabBannerManager.getInstance().getBanner());
    }
}
