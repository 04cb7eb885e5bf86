/*
 * Checks that refresh, without location permission, takes the backend's default region and keeps
 * normalised province, city and district, writing the last city, a style value and the raw server
 * location to SpStorage. Also checks the province and city normalisers on suffixed, empty and null
 * input.
 */
package com.pelraria.business.location;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class LocationHelperTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
    }

    @Test
    public void refreshWithoutPermissionStoresTheServersLocation() {
        BackendServer.STORE.setDefaultRegion(new Store.Region("内蒙古自治区", "呼和浩特市", "新城区"));
        LocationHelper helper = LocationHelper.getInstance();

        helper.refresh();
        // Waits on the normalised province: "内蒙古自治区" is stored as "内蒙古".
        waitFor(() -> "内蒙古".equals(helper.getProvince()));

        assertEquals("呼和浩特", helper.getCity());
        assertEquals("新城区", helper.getDistrict());
        assertEquals("呼和浩特", SpStorage.getString("last_location_city", ""));
        assertEquals("2", SpStorage.getString("last_location_by_which_style", ""));
        // The raw server record keeps the full city name "呼和浩特市", unlike the normalised getCity.
        assertTrue(SpStorage.getString("key_server_location", "").contains("呼和浩特市"));
    }

    @Test
    public void namesAreNormalised() {
        LocationHelper helper = LocationHelper.getInstance();
        assertEquals("黑龙江", helper.normalizeProvince("黑龙江省"));
        assertEquals("广东", helper.normalizeProvince("广东省"));
        // An empty province gives null while a null city gives "", so the two normalisers treat
        // missing input differently.
        assertNull(helper.normalizeProvince(""));
        assertEquals("延边朝鲜族", helper.normalizeCity("延边朝鲜族自治州"));
        assertEquals("", helper.normalizeCity(null));
    }
}
