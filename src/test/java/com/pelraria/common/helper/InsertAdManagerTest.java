/*
 * Checks InsertAdManager's interstitial flow against the mediation SDK that MediationBootstrap
 * sets up. The flow covers parsing the JSON ad config, preloading the ad the config picks, showing
 * it, reporting show and close to the caller, and the gates on whether a show is allowed. The
 * static instance field is cleared before each test, so config and cached ads from one test do not
 * reach the next. Private ad fields are read by reflection to wait for preloading, and a Recorder
 * keeps the listener calls in order.
 */
package com.pelraria.common.helper;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.common.view.widget.dialog.rewarddialog.MaterialRewardDialog;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InsertAdManagerTest {

    private Activity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        // The user has agreed to the privacy policy.
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);
        Field instance = InsertAdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void interstitialShowsOnceWithinTheCapAndAlwaysEndsWithClose() throws Exception {
        InsertAdManager manager = InsertAdManager.getInstance();
        // The entry with the smallest index wins.
        manager.parseConfig("[{\"index\":2,\"interval\":0,\"cap\":9,\"type\":\"openbigimage\"},"
                + "{\"index\":1,\"interval\":60,\"cap\":1,\"type\":\"openimageinsert\"}]");
        manager.preloadAds();
        // The winning index-1 entry is openimageinsert, so preloading fills fullImageAd.
        waitFor(() -> cached(manager, "fullImageAd"));

        Recorder first = new Recorder();
        manager.showAd(activity, first);
        waitFor(() -> first.calls.contains("show"));
        // The close label is found by walking the dialog's views, since the test has no id for it.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "关闭");
        assertEquals("[show, close]", first.calls.toString());

        // The cap of 1 is used up: nothing is shown, but the caller still hears onAdClose.
        assertFalse(manager.canShowAd());
        Recorder second = new Recorder();
        manager.showAd(activity, second);
        assertEquals("[close]", second.calls.toString());
    }

    @Test
    public void bigImageAdIsShownInTheRewardDialog() throws Exception {
        InsertAdManager manager = InsertAdManager.getInstance();
        manager.parseConfig("[{\"index\":0,\"interval\":0,\"cap\":3,\"type\":\"openbigimage\"}]");
        manager.preloadAds();
        waitFor(() -> cached(manager, "bigImageAd"));

        Recorder recorder = new Recorder();
        manager.showAd(activity, recorder);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof MaterialRewardDialog);
        // For the big-image type, onAdShow fires as soon as the dialog opens, before its content
        // loads.
        assertEquals("[show]", recorder.calls.toString());
        // The ad's title is bound asynchronously, so the test polls for it.
        waitFor(() -> "广点通示例广告".equals(text(dialog.findViewById(R.id.xm_title))));
        assertEquals("是", text(dialog.findViewById(R.id.a8)));

        // The close button counts 3 s down before it answers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog.findViewById(R.id.ab).performClick();
        assertEquals("[show, close]", recorder.calls.toString());
        assertFalse(dialog.isShowing());
        // One completed show is added to the stored daily counter.
        assertEquals(1, SpStorage.getInt("key_insert_screen_ad_show_count_cache", 0));
    }

    @Test
    public void showsNeedConsentAndKeepTheDailyCapAndTheInterval() {
        InsertAdManager manager = InsertAdManager.getInstance();
        manager.parseConfig("[{\"index\":0,\"interval\":60,\"cap\":2,\"type\":\"openimageinsert\"}]");
        // With consent given and no earlier show, interval 60 and cap 2 allow a show.
        assertTrue(manager.canShowAd());

        // While the consent flag is true, no show is allowed whatever the cap.
        SpStorage.putBoolean("key_show_bdd_privacy_policy", true);
        assertFalse(manager.canShowAd());
        SpStorage.putBoolean("key_show_bdd_privacy_policy", false);

        // recordShow stamps the last-show time, so the 60 s interval blocks; moving that stamp 61
        // s back lifts the block.
        manager.recordShow();
        assertFalse(manager.canShowAd());
        SpStorage.putLong("key_last_ad_show_time_cache", System.currentTimeMillis() - 61000);
        assertTrue(manager.canShowAd());

        // Two recorded shows reach the cap of 2, so a passed interval no longer helps.
        manager.recordShow();
        SpStorage.putLong("key_last_ad_show_time_cache", System.currentTimeMillis() - 61000);
        assertFalse(manager.canShowAd());
        // A new day starts the count again.
        SpStorage.putLong("key_last_ad_show_time_cache", System.currentTimeMillis() - 86400000L * 2);
        assertTrue(manager.canShowAd());
    }

    /**
     * True once preloading has filled the named private field.
     */
    private static boolean cached(InsertAdManager manager, String name) throws Exception {
        Field field = InsertAdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(manager) != null;
    }

    /**
     * Returns null for any view that is not a TextView, so clickText matches only TextViews.
     */
    private static String text(View view) {
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Depth-first walk that clicks every view whose text matches, not only the first one.
     */
    private static void clickText(View root, String text) {
        if (text.equals(text(root))) {
            root.performClick();
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                clickText(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    /**
     * Stores the calls as show, click or close in arrival order, so one toString compares the
     * whole sequence.
     */
    private static class Recorder implements AdInteractionListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onAdShow() {
            calls.add("show");
        }

        @Override
        public void onAdClick() {
            calls.add("click");
        }

        @Override
        public void onAdClose() {
            calls.add("close");
        }
    }
}
