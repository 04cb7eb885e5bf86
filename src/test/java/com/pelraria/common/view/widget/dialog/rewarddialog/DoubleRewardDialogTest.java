/*
 * Builds a DoubleRewardDialog with a multiple of 3, shows it and checks its texts. The test then
 * checks that the mediation set up by MediationBootstrap adds one ad view, and that a tap on the
 * content runs the callback once, closes the dialog and posts one click event. clicks() counts the
 * stored events that match an event id and carry the click action.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.shadow.branch.MediationBootstrap;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class DoubleRewardDialogTest {

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        // The ad mediation has to be initialised before the dialog asks for its ad.
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void doubledDialogShowsItsAdAndConfirmsOnATapOfTheContent() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // An array holds the count because the lambda cannot assign to a local variable.
        final int[] confirmed = {0};
        DoubleRewardDialog dialog = new DoubleRewardDialog(activity);
        dialog.showDoubled(3, "3");
        dialog.setCallback(() -> confirmed[0]++);
        dialog.show();

        assertEquals("3", ((TextView) dialog.findViewById(R.id.a4d)).getText().toString());
        assertEquals("已翻3倍", ((TextView) dialog.findViewById(R.id.a4c)).getText().toString());
        // The "bignormal" ad of the stand-in SDKs is drawn into the ad container.
        ViewGroup ad = dialog.findViewById(R.id.ad);
        // The ad arrives asynchronously, so the test waits until exactly one child is present.
        waitFor(() -> ad.getChildCount() == 1);

        dialog.findViewById(R.id.sf).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());
        // The click event is posted in the background after the tap, so the test waits for the
        // count.
        waitFor(() -> clicks("1700001") == 1);
    }

    private static int clicks(String eventId) {
        int n = 0;
        for (Map<String, String> e : BackendServer.STORE.events) {
            if (eventId.equals(e.get("eventid")) && "click".equals(e.get("action"))) {
                n++;
            }
        }
        return n;
    }
}
