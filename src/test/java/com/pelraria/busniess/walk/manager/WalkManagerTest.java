/*
 * Runs the app's own start through the welcome activity for a returning user whose server count is
 * 3000 steps. It then checks that steps reported by the step counter after the start add to that
 * count, first on the walk tab and, after a refresh, at the server. The counter's first reading is
 * only a baseline, so later steps are measured from it.
 */
package com.pelraria.busniess.walk.manager;

import static com.pelraria.testing.StartApp.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Sensor;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.TextView;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.welcome.WelcomeActivity;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;

import server.BackendServer;
import server.WalkState;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class WalkManagerTest {

    @Test
    public void aReturningUsersStepsAfterTheStartAreCountedOnTheTabAndAtTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        // Grants every permission that PermissionUtils reports as denied for a plain activity, so
        // the start finds nothing left to ask for.
        shadowOf(app).grantPermissions(PermissionUtils.getDeniedPermissions(
                Robolectric.setupActivity(android.app.Activity.class)).toArray(new String[0]));
        Sensor counter = WalkTests.addStepCounter();
        StartApp.login("tok-back", "7002", "老用户");
        WalkState.Walker walker = BackendServer.STORE.walk.of("tok-back");
        walker.steps = 3000;

        // The start's first sync takes the counter's reading as the baseline.
        Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        // 10000 becomes the baseline, so no steps are counted yet and the manager shows the
        // server's 3000.
        WalkTests.walk(counter, 10000);
        await(() -> WalkManager.getInstance().getStepCount() == 3000);

        // The walk tab opened at once shows the day's steps, then the steps walked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.findViewById(R.id.a2j) != null
                && "3000".contentEquals(((TextView) main.findViewById(R.id.a2j)).getText()));
        // This reading is 800 past the baseline of 10000, so the tab shows 3000 + 800 = 3800.
        WalkTests.walk(counter, 10800);
        await(() -> "3800".contentEquals(((TextView) main.findViewById(R.id.a2j)).getText()));

        // The next sync (the tab pulled down) brings them to the server.
        Thread.sleep(1100);
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it does what the pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.ri))).onRefresh();
        await(() -> walker.steps == 3800);
    }
}
