/*
 * Checks that turning the screen off starts MokeScreenActivity, that its page shows a time and an
 * ad whose title arrives later, and that unlocking the page finishes the activity. The activity is
 * built from the intent the app actually started, so it sees what the app sent.
 */
package com.xm.xmcommon.business.moke;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ellefen.android.ui.ScreenSaverView;
import com.fenvenex.mediation.R;
import com.fenvenex.shadow.mediation.display.view.DisplayContext;
import com.pelraria.testing.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class MokeScreenActivityTest {

    @Test
    public void screenOffShowsTheLockPageTheSettingsNameUntilUnlocked() {
        Application app = RuntimeEnvironment.getApplication();
        // The broadcast reaches receivers only once the main looper runs.
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MokeScreenActivity.class.getName(), started.getComponent().getClassName());

        MokeScreenActivity host = Robolectric.buildActivity(MokeScreenActivity.class, started).setup().get();
        // The ad runtime's settings say "moke_priority:1": the screen saver with weather.
        ScreenSaverView page = (ScreenSaverView) ((ViewGroup) host.findViewById(android.R.id.content)).getChildAt(0);
        // The pattern takes two to four digits, as "09" or "0930".
        assertTrue(((TextView) page.findViewById(R.id.tv_time)).getText().toString().matches("\\d{2,4}"));
        FrameLayout ad = page.findViewById(R.id.moke_adv_container);
        // The ad arrives later on the main looper, so waitFor idles it for up to five seconds.
        waitFor(() -> ad.getChildCount() > 0
                && "广点通示例广告".contentEquals(((DisplayContext) ad.getChildAt(0)).getTitleView().getText()));

        page.unlock();
        // Finishing is already set right after unlock, with no idling.
        assertTrue(host.isFinishing());
    }
}
