/*
 * Checks that MediationBootstrap.init reads the OAID from the device's id provider and keeps it in
 * both DeviceInfo.oaid and preferences under KEY_PHONE_OAID. It also checks that
 * DeviceInfo.getParams builds the ad parameters from that id and from AppInfo.
 */
package app.device.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.shadow.branch.MediationBootstrap;

import com.android.id.impl.IdProviderImpl;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import lib.common.base.util.PrefsUtil;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void theAdParametersCarryTheDevicesOaidAndTheApp() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();

        // Starting the ad runtime reads the OAID from the device's id service and keeps it.
        MediationBootstrap.init(app);

        // A second read from the provider gives the value init should have kept. It must be
        // non-empty, so the equality checks below compare a real id.
        String oaid = new IdProviderImpl().getOAID(app);
        assertFalse(oaid.isEmpty());
        assertEquals(oaid, DeviceInfo.oaid);
        assertEquals(oaid, PrefsUtil.getString(app, "KEY_PHONE_OAID", ""));
        // oaid, packagename, appver and appqid come from the stored id and the app; devicetype and
        // adsdkver are fixed strings.
        Map<String, String> params = DeviceInfo.getParams();
        assertEquals(oaid, params.get("oaid"));
        assertEquals(app.getPackageName(), params.get("packagename"));
        assertEquals(AppInfo.getAppVersionName(), params.get("appver"));
        assertEquals(AppInfo.getChannel(), params.get("appqid"));
        assertEquals("1", params.get("devicetype"));
        assertEquals("1.2.414", params.get("adsdkver"));
    }
}
