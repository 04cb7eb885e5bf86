/*
 * Robolectric test that starts the test environment and the mediation setup, then shows a
 * big-image ad in an activity's frame layout. It waits for the material to arrive, checks the
 * drawn title, clicks the first click view, and expects result 2 with no error reported.
 */
package android.shadow.branch;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.render.ContainerCallback;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdContainerLoaderTest {

    /**
     * The callback writes these fields and waitFor polls them; result stays 0 and error stays null
     * until the matching callback fires.
     */
    private BigImageAdMaterial material;
    private String error;
    private int result;

    @Test
    public void bigImageIsDrawnIntoTheContainerAndItsClickReported() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);

        AdContainerLoader loader = new AdContainerLoader();
        loader.setCallback(new ContainerCallback() {
            @Override
            public void onError(String message) {
                error = message;
            }

            @Override
            public void onSuccess(BigImageAdMaterial m) {
                material = m;
            }

            @Override
            public void onResult(int r) {
                result = r;
            }
        });
        loader.show("bignormal", "poplxsy", container, 1);
        // The material arrives through onSuccess, so the test waits for it before it reads the
        // container.
        waitFor(() -> material != null);

        // The cast assumes the loader added its drawn view as the container's first child.
        DisplayContext drawn = (DisplayContext) container.getChildAt(0);
        assertEquals("广点通示例广告", drawn.getTitleView().getText().toString());
        drawn.getClickViews().get(0).performClick();
        assertEquals(2, result);  // an image ad
        assertNull(error);
    }
}
