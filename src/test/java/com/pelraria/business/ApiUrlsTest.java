/*
 * After bootstrap, reads every public field of ApiUrls as a static String and requires it to start
 * with the test server's address and a slash, then spot-checks the position URL and that two
 * step-goal constants are equal.
 */
package com.pelraria.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class ApiUrlsTest {

    @Test
    public void everyAddressIsOnTheConfiguredServer() throws Exception {
        TestSupport.bootstrap();
        String server = TestSupport.server();
        for (Field field : ApiUrls.class.getFields()) {
            // field.get(null) needs each public field to be static; a non-String value fails the
            // cast.
            String url = (String) field.get(null);
            assertTrue(field.getName() + " = " + url, url.startsWith(server + "/"));
        }
        assertEquals(server + "/pubTool/getPos", ApiUrls.posUrl);
        assertEquals(ApiUrls.goalStepUrl, ApiUrls.GET_STEP_GOAL);
    }
}
