/*
 * Builds a SourceRegistry whose strategy sends slot "s" to one SDK, registers every SDK's
 * registrar, and loads an ad synchronously through load. Native materials are rendered into a
 * NativeAdContainer attached to the activity, then checked for one show report, the title and one
 * click. Reward videos are shown with watch, which finds the dialog and closes it, first advancing
 * the main looper by PlainAd.VIDEO_MS when the video should finish. The last test has the CSJ
 * reward activity close before the dialog and expects a single paid reward.
 */
package com.fenvenex.shadow.branch.source;

import static com.pelraria.testing.TestSupport.findText;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;
import android.shadow.branch.csj.CsjAdManagerProvider;
import android.view.ViewGroup;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.branch.source.baidu.BaiduSourceRegistrar;
import com.fenvenex.shadow.branch.source.csj.CsjSourceRegistrar;
import com.fenvenex.shadow.branch.source.gdt.GdtSourceRegistrar;
import com.fenvenex.shadow.branch.source.juhe.JuheSourceRegistrar;
import com.fenvenex.shadow.branch.source.ks.KsSourceRegistrar;
import com.fenvenex.shadow.mediation.callback.AdShowCallback;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.config.MediationStrategy;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.NativeAdContainer;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.registry.SourceRegistry;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;
import com.pelraria.testing.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import adstandin.PlainAd;

/**
 * Each SDK's sources, registered by its registrar, turn the stand-in SDK's ad into a material the
 * app draws (native) or shows (reward video).
 */
@RunWith(RobolectricTestRunner.class)
public class SdkSourcesTest {
    /**
     * SDKS and NAMES are parallel: NAMES[i] must appear in the native title of SDKS[i], e.g. index
     * 2 pairs SDK_GDT with "广点通".
     */
    private static final int[] SDKS = {AdSdk.SDK_BAIDU, AdSdk.SDK_CSJ, AdSdk.SDK_GDT, AdSdk.SDK_JUHE, AdSdk.SDK_KS};
    private static final String[] NAMES = {"百青藤", "穿山甲", "广点通", "聚合", "快手"};

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        activity = Robolectric.setupActivity(Activity.class);
    }

    /** A registry of every SDK whose slot "s" is served by the one SDK slot given. */
    private static SourceRegistry registryFor(int sdk, int adType, int flavour) {
        final MediationStrategy strategy = new MediationStrategy();
        // adType is 1 for the native loads and 2 for the reward-video loads here; flavour picks a
        // variant per SDK.
        strategy.addSource("s", sdk, adType, flavour, "", "1001", 1, 5000, "sdk" + sdk);
        SourceRegistry registry = new SourceRegistry(RuntimeEnvironment.getApplication(),
                (pid, type) -> strategy, null, false);
        // All five registrars are registered whatever sdk is given; only the strategy's sdk value
        // decides which source answers.
        BaiduSourceRegistrar.registerSources(registry);
        CsjSourceRegistrar.registerSources(registry, new CsjAdManagerProvider());
        GdtSourceRegistrar.registerSources(registry);
        JuheSourceRegistrar.registerSources(registry);
        KsSourceRegistrar.registerSources(registry);
        return registry;
    }

    /**
     * Blocks with waitFor until the listener stores a material or an error in the one-slot array,
     * fails with the error's text if an error came, and otherwise returns the material cast to
     * whatever type the caller assigns.
     */
    private static <T> T load(SourceRegistry registry) {
        final Object[] got = new Object[1];
        registry.load("s", new AdRequest(), new AdLoadListener<T>() {
            @Override
            public boolean onLoaded(T material) {
                got[0] = material;
                return true;
            }

            @Override
            public void onError(LoadMaterialError error) {
                got[0] = error;
            }
        });
        waitFor(() -> got[0] != null);
        // String.valueOf(got[0]) as the message makes a failed load print its error.
        assertFalse(String.valueOf(got[0]), got[0] instanceof LoadMaterialError);
        @SuppressWarnings("unchecked")
        T material = (T) got[0];
        return material;
    }

    @Test
    public void eachSdksNativeAdIsDrawnShownAndClicked() {
        for (int i = 0; i < SDKS.length; i++) {
            BigImageAdMaterial material = load(registryFor(SDKS[i], 1, 1));
            assertTrue(NAMES[i], material.getTitle().contains(NAMES[i]));

            NativeAdContainer view = new NativeAdContainer(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(view);
            final int[] shows = new int[1];
            final int[] clicks = new int[1];
            material.render(view, new DisplayParams(), new AdShowCallback() {
                @Override
                public void onAdShow() {
                    shows[0]++;
                }

                @Override
                public void onAdClick() {
                    clicks[0]++;
                }
            });
            // Waits for exactly one show report; a second report would never make this true.
            waitFor(() -> shows[0] == 1);
            assertEquals(NAMES[i], material.getTitle(), view.getTitleView().getText().toString());
            // The first click view must route a tap to onAdClick exactly once.
            view.getClickViews().get(0).performClick();
            assertEquals(NAMES[i], 1, clicks[0]);
        }
    }

    @Test
    public void eachSdksRewardVideoPaysOnlyWhenWatchedToTheEnd() {
        // Each pair is {sdk, flavour}; only CSJ is loaded with flavour 1.
        int[][] slots = {{AdSdk.SDK_GDT, 0}, {AdSdk.SDK_CSJ, 1}, {AdSdk.SDK_KS, 0}, {AdSdk.SDK_JUHE, 0}};
        for (int[] slot : slots) {
            SourceRegistry registry = registryFor(slot[0], 2, slot[1]);
            // Each watch gets a freshly loaded material, skipped first and then watched to the
            // end.
            assertEquals("skipped, sdk " + slot[0], Boolean.FALSE, watch(load(registry), false));
            assertEquals("watched, sdk " + slot[0], Boolean.TRUE, watch(load(registry), true));
        }
    }

    /** Shows the video, lets it play to the end or not, closes it: whether the reward was earned. */
    private Boolean watch(VideoAdMaterial video, boolean toTheEnd) {
        // Stays null until onReward runs, so the wait below can tell "not yet" from a false
        // result.
        final Boolean[] rewarded = new Boolean[1];
        video.show(activity, new RewardCallback() {
            @Override
            public void onReward(AdEvent event) {
                rewarded[0] = event.isSuccess();
            }

            @Override
            public void onError(RewardVideoError error) {
            }
        });
        // The video shows as a dialog; the latest dialog is the one just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        if (toTheEnd) {
            // Advancing the main looper by the video's length lets playback reach its end; without
            // it the close below happens mid-play and the result is false.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAd.VIDEO_MS));
        }
        // The reward is reported only after the close, so the method waits for onReward before
        // returning.
        findText(dialog.getWindow().getDecorView(), "关闭").performClick();
        waitFor(() -> rewarded[0] != null);
        return rewarded[0];
    }

    /** Named as the CSJ SDK's reward activity, whose close settles a pending reward. */
    public static class TTRewardVideoActivity extends Activity {
    }

    @Test
    public void aRewardVideoWhoseActivityClosesFirstPaysOnce() {
        // The same CSJ flavour-1 reward slot as in the reward test.
        VideoAdMaterial video = load(registryFor(AdSdk.SDK_CSJ, 2, 1));
        final List<Boolean> rewards = new ArrayList<>();
        video.show(activity, new RewardCallback() {
            @Override
            public void onReward(AdEvent event) {
                rewards.add(event.isSuccess());
            }

            @Override
            public void onError(RewardVideoError error) {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(PlainAd.VIDEO_MS));
        // Sets up, finishes and pauses the reward activity while the video dialog is still open,
        // so the activity's close comes before the dialog's close.
        ActivityController<TTRewardVideoActivity> sdk = Robolectric.buildActivity(TTRewardVideoActivity.class).setup();
        sdk.get().finish();
        sdk.pause();
        findText(dialog.getWindow().getDecorView(), "关闭").performClick();
        // Exactly one true: both closes together pay once, neither twice nor as a failure.
        assertEquals("[true]", rewards.toString());
    }
}
