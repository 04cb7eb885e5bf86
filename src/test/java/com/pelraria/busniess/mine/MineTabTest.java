/*
 * Checks the Mine tab of MainActivity for a logged-in account with 12345 coins and a configured
 * big-image card. ConfigSync pulls the coins into AdConfigManager before the activity starts. The
 * tab is then reached with its button, and its asynchronously built cards are read. Each row tap
 * should start a specific activity, which nextStarted reads back from the application's
 * started-activity queue.
 */
package com.pelraria.busniess.mine;

import static com.pelraria.testing.StartApp.await;
import static com.pelraria.testing.TestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.main.view.activity.MainActivity;
import com.pelraria.busniess.main.view.tab.MineTab;
import com.pelraria.busniess.message.view.activity.MessageActivity;
import com.pelraria.busniess.mine.view.activity.SettingActivity;
import com.pelraria.busniess.nativeh5.view.activity.CommonH5Activity;
import com.pelraria.busniess.personalcenter.PersonalCenterActivity;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.common.helper.ConfigSync;
import com.pelraria.testing.StartApp;
import com.pelraria.yuezou.R;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
// A tall screen, so every card of the tab is laid out.
@Config(application = StartApp.class, qualifiers = "w360dp-h1600dp")
public class MineTabTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Pops the next activity started through the application and returns its class name, or null
     * if none was started.
     */
    private String nextStarted() {
        Intent next = shadowOf(app).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mineTabShowsTheAccountAndItsCoinsAndOpensEachRow() throws Exception {
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        // The privacy flag is set false first, as in the other start tests.
        StartApp.login("tok-mine", "8801", "小明").addCoins(12345);
        WalkManager.getInstance().setMyPageBigImages(new JSONArray(
                "[{\"title\":\"健康周\",\"sub_title\":\"走路领金币\",\"img_url\":\"\",\"jump_url\":\"http://x/week\"}]"));
        // Syncs the config so AdConfigManager learns the account's coins before the tab reads
        // them.
        ConfigSync.getInstance().sync(app);
        await(() -> AdConfigManager.getInstance().getCoins() == 12345);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // R.id.sv switches the pager to the Mine tab.
        tap(main.findViewById(R.id.sv));
        ViewPager pager = main.findViewById(R.id.a5k);
        View mine = (View) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
        assertTrue(mine instanceof MineTab);
        // The tab's cards are added asynchronously, so the name and big-image title views are
        // awaited.
        await(() -> mine.findViewById(R.id.a0r) != null && mine.findViewById(R.id.a2z) != null);
        assertEquals("小明", ((TextView) mine.findViewById(R.id.a0r)).getText().toString());
        assertEquals("8801", ((TextView) mine.findViewById(R.id.a0k)).getText().toString());
        assertEquals("12345", ((TextView) mine.findViewById(R.id.a07)).getText().toString());
        // The coin balance also shows as an amount with two decimals, 1.23.
        assertEquals("1.23", ((TextView) mine.findViewById(R.id.a13)).getText().toString());
        assertEquals("健康周", ((TextView) mine.findViewById(R.id.a2z)).getText().toString());
        // The big-image ad card comes once the stand-in's ad is loaded.
        await(() -> mine.findViewById(R.id.xm_title) != null);

        // Discards activities started earlier, so each tap's check reads the intent that tap
        // caused.
        shadowOf(app).clearNextStartedActivities();
        tap(mine.findViewById(R.id.l3));
        assertEquals(PersonalCenterActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.st));
        assertEquals(MessageActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.ta));
        assertEquals(SettingActivity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.si));
        assertEquals(CommonH5Activity.class.getName(), nextStarted());
        tap(mine.findViewById(R.id.so));
        // This row only has to start some activity; its class is not checked.
        assertNotNull(nextStarted());
        tap(mine.findViewById(R.id.sb));
        assertEquals(CommonH5Activity.class.getName(), nextStarted());
    }
}
