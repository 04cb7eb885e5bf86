/*
 * Checks MainActivity's tab pager, driven by SpStorage switches and the hourly red-packet config.
 * The @Before method sets the privacy flag false and grants every permission PermissionUtils
 * reports as denied, so the activity starts straight onto its tabs. The page helper resolves the
 * pager's current page object. The tests cover a deep link into a tab and tab taps, then a config
 * event that drops the task tab. They also cover the message dot and the double back press.
 */
package com.pelraria.busniess.main.view.activity;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.busniess.main.view.tab.LookTab;
import com.pelraria.busniess.main.view.tab.MineTab;
import com.pelraria.busniess.main.view.tab.ModulePage;
import com.pelraria.busniess.main.view.tab.TaskCenterPage;
import com.pelraria.busniess.message.manager.MessageBadgeManager;
import com.pelraria.busniess.polling2.HourRedPacketAlarm;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.BackendServer;
import server.StartState;

@RunWith(RobolectricTestRunner.class)
@Config(application = StartApp.class)
public class MainActivityTest {

    @Before
    public void consented() {
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        // A plain activity is built only to ask which permissions are still denied.
        Activity any = Robolectric.setupActivity(Activity.class);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(PermissionUtils.getDeniedPermissions(any).toArray(new String[0]));
    }

    private static Object page(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.a5k);
        // instantiateItem returns the page already built for the current position. The null check
        // covers a pager with no pages yet.
        return pager.getChildCount() == 0 ? null : pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
    }

    @Test
    public void tabsFollowTheConfigAndSwitchAndOpenFromADeepLink() {
        // The window 00:00 to 23:59 keeps the hourly red packet switched on at any time the test
        // runs.
        SpStorage.putBoolean("polling_xiaoshiping_onff", true);
        HourRedPacketAlarm.getInstance().updateConfig("{\"onoff\":true,\"times\":{\"start\":\"00:00\",\"end\":\"23:59\"}}");
        // intent_tag 4 opens the activity on the Mine tab.
        Intent deepLink = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("intent_tag", 4);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, deepLink).setup().get();

        ViewPager pager = main.findViewById(R.id.a5k);
        // Five tabs; sr and t7 are shown and sj is hidden.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.sr).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.sj).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.t7).getVisibility());
        assertEquals("_Mine", MainActivity.currentTab);
        assertTrue(page(main) instanceof MineTab);

        // Each tap on a tab button moves the pager to that tab's page.
        tap(main.findViewById(R.id.ss));
        assertTrue(page(main) instanceof TaskCenterPage);
        tap(main.findViewById(R.id.sr));
        assertTrue(page(main) instanceof LookTab);
        tap(main.findViewById(R.id.t7));
        assertTrue(page(main) instanceof ModulePage);
        assertEquals("_Red_Packet", MainActivity.currentTab);
    }

    @Test
    public void configChangeStartPageMessageDotAndDoubleBack() {
        // The first-install jump config with scene id 5 starts the activity on the _MakeMoney tab.
        SpStorage.putString("polling_first_installation_jump", "{\"switch_scene_id\":\"5\"}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("_MakeMoney", MainActivity.currentTab);

        // Review mode hides the task tab once the config says so.
        SpStorage.putBoolean("polling_verify_code_onff", true);
        // Event 24 makes the activity reread the config, which hides the task tab, falls back to
        // _Walk and leaves two pages.
        AppObservable.getInstance().notifyEvent(24);
        StartApp.idle(100);
        assertEquals(View.GONE, main.findViewById(R.id.ss).getVisibility());
        assertEquals("_Walk", MainActivity.currentTab);
        assertEquals(2, ((ViewPager) main.findViewById(R.id.a5k)).getAdapter().getCount());

        BackendServer.STORE.start.notices.add(new StartState.Notice(1, "欢迎", "新版本上线", "2024-01-01"));
        // The new notice does not show the dot until the badge manager refreshes from the server.
        assertEquals(View.GONE, main.findViewById(R.id.kq).getVisibility());
        MessageBadgeManager.getInstance().refresh();
        await(() -> main.findViewById(R.id.kq).getVisibility() == View.VISIBLE);

        // The first back press only warns with a toast; the second, right after, moves the task to
        // the back.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(shadowOf(main).isTaskMovedToBack());
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(shadowOf(main).isTaskMovedToBack());
    }
}
