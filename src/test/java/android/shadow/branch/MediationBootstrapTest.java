/*
 * Checks that MediationBootstrap.init starts each ad SDK the app carries and leaves AdMediation
 * able to serve a slot. After init the test reads each SDK's own singleton or registration flag.
 * It then loads bignormal straight through AdMediation and checks the source name and title of the
 * AdSource it gets.
 */
package android.shadow.branch;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.baidu.mobads.AdView;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.AdSource;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.kwad.sdk.api.KsAdSDK;
import com.pelraria.testing.TestSupport;
import com.qq.e.comm.managers.GDTADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediationBootstrapTest {

    @Test
    public void initStartsTheSdksAndTheSlotsLoadThroughThem() {
        TestSupport.bootstrap();

        MediationBootstrap.init(RuntimeEnvironment.getApplication());

        // Each assert reads a different SDK's global state, so a failure points at the SDK whose
        // start-up init did not complete.
        assertTrue(GDTADManager.getInstance().isInitialized());
        assertNotNull(TTAdSdk.getAdManager());
        assertNotNull(KsAdSDK.getLoadManager());
        assertTrue(AdView.isRegistered());
        assertNotNull(AdSdk.getInstance());
        // "bignormal" is served by GDT first: its sources are registered under its own flag.
        final AdSource[] got = new AdSource[1];
        // Only adType is set; the slot travels as loadAd's first argument instead of inside the
        // request.
        AdRequest request = new AdRequest();
        request.setAdType(1);
        // The listener returns true to take the source. onError is left empty, so a failed load
        // just leaves got[0] null.
        AdMediation.getInstance().loadAd("bignormal", request, new AdLoadListener<AdSource>() {
            @Override
            public boolean onLoaded(AdSource material) {
                // A one-element array lets the anonymous listener hand a result back, since a
                // captured local must be effectively final.
                got[0] = material;
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
            }
        });
        waitFor(() -> got[0] != null);
        // The source name shows that GDT served the slot first.
        assertEquals("广点通", got[0].getSourceName());
        assertEquals("广点通示例广告", got[0].getTitle());
    }
}
