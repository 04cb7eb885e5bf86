/*
 * Walks WelcomeActivity through its launch paths under StartApp. These are a first launch through
 * privacy consent, refusal and the retain dialog, the permission request, the splash and the
 * hand-off to MainActivity; a later launch going from the splash to an interstitial; leaving and
 * returning during consent; and a launch while MainActivity exists. Each test first sets the
 * stored consent flag and ad rules. Because the screen advances on timers, the tests move the main
 * looper with idle and poll with await. The launch extras intent_tag and intent_url must reach
 * MainActivity unchanged.
 */
package com.pelraria.busniess.welcome;

import static com.pelraria.testing.StartApp.idle;
import static com.pelraria.testing.TestSupport.tap;
import static com.pelraria.testing.StartApp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.shadow.branch.exposure.SplashExposureLimiter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.fenvenex.xm.XMMarker;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.main.view.popup.EntryDialog;
import com.pelraria.busniess.main.view.popup.WelcomeDialog;
import com.pelraria.common.helper.InsertAdManager;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class WelcomeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The package's launcher intent, so the activity starts as it would from the home screen; both
     * extras are checked again on the intent that starts MainActivity.
     */
    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                .putExtra("intent_tag", 4).putExtra("intent_url", "http://x/page");
    }

    @Test
    public void firstLaunchAsksConsentThenPermissionsThenSplashThenMain() throws Exception {
        // An open splash rule with cap 3 and interval 0 allows a splash on this launch.
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":1,\"cap\":3,\"interval\":0}"));
        ActivityController<WelcomeActivity> launch = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup();
        WelcomeActivity welcome = launch.get();
        // 300 ms of main-looper time lets the delayed consent dialog appear.
        idle(300);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof EntryDialog && privacy.isShowing());

        // Refused: the retain dialog; "back" shows the privacy dialog again.
        tap(privacy.findViewById(R.id.zq));
        Dialog retain = ShadowDialog.getLatestDialog();
        assertTrue(retain instanceof WelcomeDialog && retain.isShowing());
        tap(retain.findViewById(R.id.yf));
        idle(300);
        privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy instanceof EntryDialog && privacy.isShowing());

        StartApp.showPictures(privacy.getWindow().getDecorView());
        tap(privacy.findViewById(R.id.rz));
        // The permission request follows the agree tap asynchronously, hence the await.
        await(() -> shadowOf(welcome).getLastRequestedPermission() != null);
        // The lookup defaults to true, so reading false proves the consent was stored.
        assertFalse(SpStorage.getBoolean("key_show_bdd_privacy_policy", true));
        ShadowActivity.PermissionsRequest request = shadowOf(welcome).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);

        shadowOf(app).grantPermissions(request.requestedPermissions);
        // A new int array is all zeros, and 0 is PackageManager.PERMISSION_GRANTED, so the
        // callback sees every permission granted.
        int[] granted = new int[request.requestedPermissions.length];
        welcome.onRequestPermissionsResult(1000, request.requestedPermissions, granted);
        FrameLayout splash = welcome.findViewById(R.id.vs);
        // The splash container gets its view only after the permission result is handled.
        await(() -> splash.getChildCount() > 0);

        // Six seconds of looper time let the splash run out before MainActivity is expected.
        idle(6000);
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(4, main.getIntExtra("intent_tag", 0));
        assertEquals("http://x/page", main.getStringExtra("intent_url"));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void laterLaunchSkipsConsentAndShowsTheInterstitial() throws Exception {
        // A stored false marks consent as given, so no consent dialog is due.
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        // A throwaway activity lets PermissionUtils list what is still denied; granting that list
        // skips the permission request.
        List<String> needed = PermissionUtils.getDeniedPermissions(Robolectric.setupActivity(android.app.Activity.class));
        shadowOf(app).grantPermissions(needed.toArray(new String[0]));
        // An openimageinsert entry with cap 3 and interval 0 permits the interstitial after the
        // splash.
        InsertAdManager.getInstance().parseConfig("[{\"type\":\"openimageinsert\",\"cap\":3,\"interval\":0}]");

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup().get();
        idle(300);
        // No dialog after 300 ms confirms that the consent step was skipped.
        assertNull(ShadowDialog.getLatestDialog());
        // No splash rule yet: the splash ends after a second, then the interstitial shows.
        idle(1200);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog interstitial = ShadowDialog.getLatestDialog();
        // MainActivity is held back while the interstitial is open; only its close leads on.
        assertNull(shadowOf(app).peekNextStartedActivity());
        TextView close = TestSupport.findText(interstitial.getWindow().getDecorView(), "关闭");
        close.performClick();
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void leavingAndReturningDuringConsentShowsNoWarmSplash() throws Exception {
        // A warm splash would be due on return anywhere else.
        SplashExposureLimiter.updateRule(new JSONObject("{\"type\":\"open\",\"number\":1,\"cap\":3,\"interval\":0}"));
        XMMarker.marker7();
        ActivityController<WelcomeActivity> launch = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup();
        idle(300);
        // Stopping and letting a minute of looper time pass would make the return count as a warm
        // start.
        launch.pause().stop();
        idle(60_000);
        launch.start().resume();
        // Nothing is started on return, and the latest dialog still shows.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void launchWhileMainRunsJustCloses() {
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        // Creating MainActivity, without starting it, is enough for the welcome screen to treat it
        // as running.
        Robolectric.buildActivity(MainActivity.class).create();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launchIntent()).setup().get();
        assertTrue(welcome.isFinishing());
        idle(2000);
        // Two seconds later, still no consent dialog has been shown.
        assertFalse(ShadowDialog.getLatestDialog() instanceof EntryDialog);
    }
}
