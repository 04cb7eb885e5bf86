/*
 * Tests ModulePage, the red-packet tab that loads an H5 page in a WebView with a timeToken query
 * parameter. The token is a timestamp kept in SpStorage under TOKEN_KEY; it is reused within the
 * hour and renewed once older. AppObservable events 2 and 16 reload the page, and event 13 may
 * clear the WebView cache depending on a settings switch. The test builds the tab directly in a
 * FragmentActivity and ends it with onPageDestroy.
 */
package com.pelraria.busniess.main.view.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.app.base.AppLifecycle;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ModulePageTest {

    /**
     * SpStorage key holding the millisecond timestamp used as the page's timeToken.
     */
    private static final String TOKEN_KEY = "home_huodong_expire_time_key";
    /**
     * Set by the settings screen's clear-cache action; event 13 clears the WebView cache only
     * while it is true.
     */
    private static final String CLEAR_SWITCH = "key_clear_webview_cache_swtich_by_setting";

    @Test
    public void redPacketTabLoadsWithTheHourlyTokenAndReloadsOnEvents() {
        TestSupport.bootstrap();
        AppLifecycle.init(RuntimeEnvironment.getApplication());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModulePage tab = new ModulePage(activity);
        activity.setContentView(tab);

        tab.onPageShow(true);
        WebView web = (WebView) tab.findViewById(R.id.h5_web);
        long token = SpStorage.getLong(TOKEN_KEY, 0L);
        // A fresh token was just written, so it lies within a minute of now.
        assertTrue(Math.abs(System.currentTimeMillis() - token) < 60_000);
        assertEquals(ApiUrls.pageUrlQ + "?timeToken=" + token, shadowOf(web).getLastLoadedUrl());
        // Finishing the load by hand hides the status view, which the reload below shows again.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        View status = tab.findViewById(R.id.h5_status);
        assertEquals(View.GONE, status.getVisibility());

        // A login reloads it, within the hour with the same token.
        AppObservable.getInstance().notifyEvent(2);
        assertEquals(View.VISIBLE, status.getVisibility());
        assertEquals(ApiUrls.pageUrlQ + "?timeToken=" + token, shadowOf(web).getLastLoadedUrl());

        // An hour on, the token is renewed.
        SpStorage.putLong(TOKEN_KEY, token - 2 * 60 * 60 * 1000L);
        AppObservable.getInstance().notifyEvent(16);
        long renewed = SpStorage.getLong(TOKEN_KEY, 0L);
        assertNotEquals(token - 2 * 60 * 60 * 1000L, renewed);
        assertEquals(ApiUrls.pageUrlQ + "?timeToken=" + renewed, shadowOf(web).getLastLoadedUrl());

        // Event 13 clears the WebView cache only when the settings' clear-cache set the switch.
        AppObservable.getInstance().notifyEvent(13);
        assertFalse(shadowOf(web).wasClearCacheCalled());
        SpStorage.putBoolean(CLEAR_SWITCH, true);
        AppObservable.getInstance().notifyEvent(13);
        assertTrue(shadowOf(web).wasClearCacheCalled());
        // The switch is reset after clearing, so later event 13s leave the cache alone until it is
        // set again.
        assertFalse(SpStorage.getBoolean(CLEAR_SWITCH, true));
        // Ends the tab's page lifecycle.
        tab.onPageDestroy();
    }
}
