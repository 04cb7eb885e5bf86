/*
 * Exercises AdLoader's native, video and draw loads against the runtime that MediationBootstrap
 * starts, checking that each listener gets a material of its kind. Result records whatever a load
 * delivers and returns a fixed flag from onLoaded. The second test uses a false flag to show that
 * a declined material goes to the next load of the same slot. It also checks that an unknown slot
 * ends in onError instead of a material. setUp runs before each test, so bootstrap and init always
 * come before any load.
 */
package android.shadow.branch;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdLoaderTest {

    /** Keeps what a load gave; returns {@code use} from onLoaded. */
    private static class Result<T> implements AdLoadListener<T> {
        /**
         * Returned from onLoaded. In the second test, false leaves the material for the next load
         * of the slot rather than consuming it.
         */
        final boolean use;
        T material;
        LoadMaterialError error;

        Result(boolean use) {
            this.use = use;
        }

        @Override
        public boolean onLoaded(T material) {
            this.material = material;
            return use;
        }

        @Override
        public void onError(LoadMaterialError error) {
            this.error = error;
        }
    }

    /**
     * The slot name goes into the request as well as into the loader call. The adType used in each
     * test pairs with its loader: 1 native, 2 video, 5 draw.
     */
    private static AdRequest request(String slot, int adType) {
        AdRequest request = new AdRequest();
        request.setSlotType(slot);
        request.setAdType(adType);
        return request;
    }

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // Runs after TestSupport.bootstrap, so the mediation runtime starts on the prepared test
        // environment before any test loads.
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void nativeVideoAndDrawMaterialsReachTheirListeners() {
        // The interstitial ("draw") slot needs an activity in front to load for.
        Robolectric.setupActivity(Activity.class);
        final Result<BigImageAdMaterial> nativeAd = new Result<>(true);
        final Result<VideoAdMaterial> video = new Result<>(true);
        final Result<AdMaterial> draw = new Result<>(true);

        AdLoader.loadNativeAd("bignormal", true, request("bignormal", 1), nativeAd);
        AdLoader.loadVideoAd("rewardvideonormal", true, request("rewardvideonormal", 2), video);
        AdLoader.loadDrawAd("insertnormal", true, request("insertnormal", 5), draw);
        // The three loads may finish in any order. Waiting on all three fields at once keeps the
        // asserts from running before the slowest listener is called.
        waitFor(() -> nativeAd.material != null && video.material != null && draw.material != null);

        // Only the native material is inspected; the bignormal slot delivers material type 3 with
        // the sample title.
        assertEquals(3, nativeAd.material.getMaterialType());
        assertEquals("广点通示例广告", nativeAd.material.getTitle());
    }

    @Test
    public void anUnusedMaterialWaitsForTheNextCachedLoadAndAnUnknownSlotFails() {
        final Result<BigImageAdMaterial> first = new Result<>(false);
        // first returns false from onLoaded, declining the material it receives.
        AdLoader.loadNativeAd("bignormal", true, request("bignormal", 1), first);
        waitFor(() -> first.material != null);

        final Result<BigImageAdMaterial> second = new Result<>(true);
        AdLoader.loadNativeAd("bignormal", true, request("bignormal", 1), second);
        waitFor(() -> second.material != null);
        // assertSame, not assertEquals: the second load must receive the very object the first
        // declined, which shows it was reused rather than fetched again.
        assertSame(first.material, second.material);

        final Result<BigImageAdMaterial> unknown = new Result<>(true);
        // The runtime has no slot named noslot, so this load ends in onError.
        AdLoader.loadNativeAd("noslot", true, request("noslot", 1), unknown);
        waitFor(() -> unknown.error != null);
        assertNotNull(unknown.error.getMessage());
        // A failed load never calls onLoaded, so material keeps its initial null.
        assertTrue(unknown.material == null);
    }
}
