/*
 * Tests two kinds of walk-page bubble. A task bubble shows its coin value, pays it after a reward
 * video, counts it once in the app and then hides. An entry bubble built from a config object
 * shows its text, opens its page with the URL as an extra, and hides on the tap.
 */
package com.pelraria.busniess.walk.view;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.Store;

@RunWith(RobolectricTestRunner.class)
public class BubbleViewTest {

    @Test
    public void aTaskBubblePaysAfterItsVideoAndAnEntryBubbleOpensItsPage() {
        Store.Account account = WalkTests.start();
        WalkTests.startAds();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        BubbleView coins = new BubbleView(activity);
        // Type 2 with value 25 makes a task bubble, and its text must read 25.
        coins.setDataCheckToShow(new Gson().fromJson("{\"id\":\"b2\",\"type\":2,\"value\":25}", BubbleBean.class));
        assertEquals(View.VISIBLE, coins.getVisibility());
        assertEquals("25", ((TextView) coins.findViewById(R.id.a07)).getText().toString());
        TestSupport.tap(coins.findViewById(R.id.nz));
        TestSupport.watchVideo();
        waitFor(() -> account.getCoins() == 25);
        // The server counts the coins before its reply reaches the app, which starts the hiding.
        waitFor(() -> AdConfigManager.getInstance().getCoinCount() == 25);
        // Advances the main looper by 400 ms so the hiding started by the server's reply can
        // finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(View.GONE, coins.getVisibility());
        // The count is still 25 after the hiding, so the coins were counted once.
        assertEquals(25, AdConfigManager.getInstance().getCoinCount());

        // The server's base URL comes from the system property yuezou.server.
        String url = System.getProperty("yuezou.server") + "/h5/lucky_wheel";
        BubbleView entry = new BubbleView(activity);
        entry.setDataCheckToShow(new Gson().fromJson("{\"id\":\"a12\",\"config\":{\"type\":12,\"iconType\":1,"
                + "\"text\":\"幸运转盘\",\"id\":\"12\",\"url\":\"" + url + "\"}}", BubbleBean.class));
        assertEquals("幸运转盘", ((TextView) entry.findViewById(R.id.a1u)).getText().toString());
        TestSupport.tap(entry.findViewById(R.id.nz));
        assertEquals(url, shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
        // The entry bubble hides once tapped.
        assertEquals(View.GONE, entry.getVisibility());
    }
}
