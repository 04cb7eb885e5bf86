/*
 * Checks how the app hands off to WeChat and other apps. launchWeChatMiniProgram is called with a
 * path and an id, and the intents it starts are scanned for WeChat's launcher activity.
 * H5Navigator then opens WeChat's website when WeChat is absent and launches an app the package
 * manager lists. With no active network, the mini program call returns false and shows a toast.
 */
package com.pelraria.busniess.nativeh5.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramLauncherTest {

    @Test
    public void miniProgramsAndOtherAppsOpenFromTheApp() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();

        // A mini program: the request goes to WeChat, which is brought forward.
        assertTrue(MiniProgramLauncher.launchWeChatMiniProgram(app, "pages/index?from=yz", "gh_0123456789ab"));
        Intent intent;
        Intent launcher = null;
        // Several activities can be recorded, so the loop drains them all and keeps the last one
        // whose class ends in "LauncherUI". If none matches, launcher stays null and the next line
        // throws.
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("LauncherUI")) {
                launcher = intent;
            }
        }
        assertEquals("com.tencent.mm", launcher.getComponent().getPackageName());

        // WeChat is not installed here: its website opens instead. An installed app opens by its
        // package; one that is not installed does not.
        Activity activity = Robolectric.setupActivity(Activity.class);
        H5Navigator.openWeChat(activity);
        // The shadow package manager has no WeChat, so openWeChat falls back to an intent carrying
        // the website address.
        assertEquals("http://weixin.qq.com/", shadowOf(activity).getNextStartedActivity().getDataString());
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ComponentName game = new ComponentName("com.example.game", "com.example.game.MainActivity");
        // Registering an activity with a MAIN and LAUNCHER filter under the package is what
        // launchAppByPackage finds.
        packages.addActivityIfNotPresent(game);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, filter);
        assertTrue(H5Navigator.launchAppByPackage(activity, "com.example.game"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(game, opened.getComponent());
        // The opened intent must carry "open_self" set to true.
        assertTrue(opened.getBooleanExtra("open_self", false));
        // A package that was never registered yields false.
        assertFalse(H5Navigator.launchAppByPackage(activity, "com.example.missing"));

        // Without a network no mini program request is sent: the user is told.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null active network info means there is no connection, so the call returns false even
        // though the id is null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MiniProgramLauncher.launchWeChatMiniProgram(app, "pages/index", null));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
