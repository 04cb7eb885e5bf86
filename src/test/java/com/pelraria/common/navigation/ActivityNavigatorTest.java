/*
 * Checks how ActivityNavigator.navigate picks its target, depending on whether a MainActivity is
 * in ActivityStack. setUp registers a launcher activity with an ACTION_MAIN/CATEGORY_LAUNCHER
 * filter in Robolectric's package manager, so a cold start has an entry it can resolve. The first
 * test reads the intents queued by the shadow application with getNextStartedActivity, one for
 * each navigate call, in call order. The second test puts a MainActivity into the stack and
 * removes it in a finally block, so the shared static stack does not carry over into other tests.
 */
package com.pelraria.common.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;

import com.pelraria.business.app.core.ActivityStack;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        app = RuntimeEnvironment.getApplication();
        // The launcher entry the cold start goes through.
        ComponentName launcher = new ComponentName(app, Activity.class);
        // Without this entry and the filter below, the package manager resolves no launcher, and a
        // cold-start navigate has nothing to start.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
    }

    @Test
    public void withoutTheMainScreenTheLauncherStartsWithTheTabAndUrl() {
        // A widget's "open_style" 1 with its jump_url.
        ActivityNavigator.navigate(app, 1, "http://127.0.0.1/h5/page");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(1, intent.getIntExtra("intent_tag", 0));
        assertEquals("http://127.0.0.1/h5/page", intent.getStringExtra("intent_url"));
        // NEW_TASK is needed because the start comes from the application context, not from an
        // activity.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // A notification's tab 4 carries only the tab; tab 2 opens the home screen.
        ActivityNavigator.navigate(app, 4);
        assertEquals(4, shadowOf(app).getNextStartedActivity().getIntExtra("intent_tag", 0));
        ActivityNavigator.navigate(app, 2);
        // Tab 2 is checked through the open_self flag rather than through intent_tag.
        assertTrue(shadowOf(app).getNextStartedActivity().getBooleanExtra("open_self", false));
    }

    @Test
    public void withTheMainScreenRunningTheTabIsSwitchedInside() {
        // get() without setup leaves the activity uncreated, since it only needs to be present in
        // ActivityStack.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        ActivityStack.add(main);
        try {
            ActivityNavigator.navigate(app, 3);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            // With MainActivity present, tab 3 arrives as a page name in to_switch_page, on an
            // intent aimed at MainActivity itself.
            assertEquals("switch_page_make_money", intent.getStringExtra("to_switch_page"));
        } finally {
            // ActivityStack is static, so leaving main in it would send later navigate calls down
            // the in-app path.
            ActivityStack.remove(main);
        }
    }
}
