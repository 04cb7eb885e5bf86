/*
 * Opens CommonH5Activity through H5Navigator and checks the screen and its JavaScript bridge. The
 * page URL's flags hide the header, and the "_dsbridge" interface object is taken from the shadow
 * WebView, with its call method invoked by reflection as page script would. Answers depend on the
 * host of the loaded URL, and pushed balance updates stop once the activity is destroyed. A second
 * activity built from a plain "url" extra shows its header and back button.
 */
package com.pelraria.busniess.nativeh5.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class CommonH5ActivityTest {

    @Test
    public void anH5PageOpensWithItsFlagsAndBothBridges() throws Exception {
        TestSupport.bootstrap();
        Application app = RuntimeEnvironment.getApplication();

        H5Navigator.startH5(app, ApiUrls.fullscreenHiddenNavUrl);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CommonH5Activity.class.getName(), intent.getComponent().getClassName());
        // startH5 is given an Application context, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK, and it is reused to build the activity so that its extras
        // arrive.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        ActivityController<CommonH5Activity> controller = Robolectric.buildActivity(CommonH5Activity.class, intent).setup();
        CommonH5Activity activity = controller.get();

        WebView web = (WebView) activity.findViewById(R.id.h5_web);
        assertEquals(ApiUrls.fullscreenHiddenNavUrl, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.GONE, activity.findViewById(R.id.h5_header).getVisibility());
        // The page is also fetched over its URL, read in one piece through the "\\A" delimiter,
        // and must contain the expected title.
        try (InputStream page = new URL(ApiUrls.fullscreenHiddenNavUrl).openStream()) {
            assertTrue(new Scanner(page, "UTF-8").useDelimiter("\\A").next().contains("<title>福利中心</title>"));
        }

        // The page reaches both bridges through window._dsbridge.
        Object bridge = shadowOf(web).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // setAccessible lets the reflective call work even if the interface class is not public.
        call.setAccessible(true);
        assertTrue(new JSONObject((String) call.invoke(bridge, "getBarHeightSync", "{}")).has("height"));
        // With empty arguments, imageSync answers "{}".
        assertEquals("{}", call.invoke(bridge, "imageSync", "{}"));
        // A page on another site gets no answer from the bridge.
        web.loadUrl("https://news.example.com/page");
        // After a URL on another host loads, the same call returns an empty string.
        assertEquals("", call.invoke(bridge, "getBarHeightSync", "{}"));
        // The balance goes to the page until it is closed.
        web.loadUrl(ApiUrls.fullscreenHiddenNavUrl);
        // "_dscbstub" names the page callback, which is why the script evaluated later begins with
        // "window.gold".
        call.invoke(bridge, "accountGoldInfoAsync", "{\"_dscbstub\":\"gold\"}");
        // Runs the main-thread work the async call posted, so that the script has been evaluated
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().startsWith("window.gold"));
        controller.destroy();
        AdConfigManager.getInstance().updateBalance(1.5, 150);
        shadowOf(Looper.getMainLooper()).idle();
        // After destroy, a balance update of 150 coins must not reach the page.
        assertFalse(shadowOf(web).getLastEvaluatedJavascript().contains("150"));

        // Without the flags the title bar shows, with its back button.
        Intent plain = new Intent(app, CommonH5Activity.class).putExtra("url", ApiUrls.helpUrl);
        CommonH5Activity second = Robolectric.buildActivity(CommonH5Activity.class, plain).setup().get();
        assertEquals(View.VISIBLE, second.findViewById(R.id.h5_header).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.h5_back).getVisibility());
    }
}
