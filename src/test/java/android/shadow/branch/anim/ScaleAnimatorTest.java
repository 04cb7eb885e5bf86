/*
 * Checks that ScaleAnimator pulses a view larger and that stopAnimation puts its scale back to 1.
 * PulsingView records every horizontal scale it receives, so the peak can still be read after the
 * reset.
 */
package android.shadow.branch.anim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ScaleAnimatorTest {

    /** Keeps the largest horizontal scale it was given. */
    static class PulsingView extends View {
        float largest;

        PulsingView(Context context) {
            super(context);
        }

        @Override
        public void setScaleX(float scaleX) {
            // The peak is kept before the value is passed on, because getScaleX afterwards only
            // shows the latest value.
            largest = Math.max(largest, scaleX);
            super.setScaleX(scaleX);
        }
    }

    @Test
    public void pulseGrowsTheViewAndStopRestoresItsSize() {
        PulsingView view = new PulsingView(RuntimeEnvironment.getApplication());
        ScaleAnimator animator = new ScaleAnimator();

        animator.startAnimation(view);
        // Idling the main looper 800 ms drives the animation frames; the pulse must reach its 1.1
        // peak within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        animator.stopAnimation();

        // The peak gets a 0.001 tolerance for float steps. The end values use zero tolerance, so
        // stop must restore exactly 1.
        assertEquals(1.1f, view.largest, 0.001f);
        assertEquals(1.0f, view.getScaleX(), 0f);
        assertEquals(1.0f, view.getScaleY(), 0f);
    }
}
