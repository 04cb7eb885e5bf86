package com.pelraria.busniess.nativeh5.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MiniProgramLauncherTest {

    @Test
    public void miniProgramRequestGoesToWeChatAndBringsItForward() {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();

        assertTrue(MiniProgramLauncher.launchWeChatMiniProgram(app, "pages/index?from=yz", "gh_0123456789ab"));
        Intent intent;
        Intent launcher = null;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().endsWith("LauncherUI")) {
                launcher = intent;
            }
        }
        assertEquals("com.tencent.mm", launcher.getComponent().getPackageName());

        // Without a network nothing is sent: the user is told.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertFalse(MiniProgramLauncher.launchWeChatMiniProgram(app, "pages/index", null));
        assertEquals("网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
    }
}
