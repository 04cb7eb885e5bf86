/*
 * Checks how RewardDialogs chooses and fills reward dialogs under Robolectric. setUp initialises
 * the ad mediation and clears the AdExposureLimiter rules, so ads are allowed until a test loads
 * caps. loadAndShow is driven with the tag in tipText plus the reward type and amount, and each
 * outcome is read from ShadowDialog or ShadowToast and from Recorder's call list.
 * loadAdWithCallback is checked with a slot that loads and with an unknown one. showPopupAd runs
 * the sign-in double-claim chain against a logged-in account in BackendServer's store: sign
 * dialog, reward video, then the final reward dialog. The main looper is idled by hand to move
 * timed steps forward.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.shadow.branch.MediationBootstrap;
import android.shadow.branch.exposure.AdExposureLimiter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvenex.shadow.mediation.source.AdRequest;
import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class RewardDialogsTest {

    private Activity activity;

    @Before
    public void setUp() {
        TestSupport.bootstrap();
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        // A null rule set leaves no cap in force, so the first ads in a test are allowed.
        AdExposureLimiter.loadRules(null);
        activity = Robolectric.setupActivity(Activity.class);
    }

    @Test
    public void eachPopTypeGivesItsDialogWithTheAdOrAToast() throws Exception {
        // Allowed: the ad loads into the tag's dialog.
        Recorder withAd = new Recorder();
        // The tag poptask with 20 coins is expected to end in a SimpleRewardDialog that carries
        // the loaded ad.
        RewardDialogs.loadAndShow(activity, bigNormal(), true, data("poptask", 0, 20), withAd);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleRewardDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("恭喜获得20金币", text(dialog.findViewById(R.id.rn)));
        assertEquals("广点通示例广告", text(dialog.findViewById(R.id.xm_title)));

        // Over the exposure cap: "poptask" falls back to the dialog without an ad (a toast that
        // closes at once), "popstep" of rewardType 15 to the plain toast.
        AdExposureLimiter.loadRules(new JSONArray("[{\"type\":\"poptask\",\"daily_number\":0},"
                + "{\"type\":\"popstep\",\"scenes\":\"2\",\"daily_number\":0}]"));
        Recorder noAd = new Recorder();
        RewardDialogs.loadAndShow(activity, bigNormal(), true, data("poptask", 0, 30), noAd);
        // The test does not wait here, because the fallback toast and the close come during the
        // call itself.
        assertEquals("恭喜获得30金币", toastText());
        assertEquals("[close]", noAd.calls.toString());
        Recorder toastOnly = new Recorder();
        RewardDialogs.loadAndShow(activity, bigNormal(), true, data("popstep", 15, 40), toastOnly);
        assertEquals("+40金币", toastText());
        // The plain-toast path calls no listener method.
        assertTrue(toastOnly.calls.isEmpty());

        // Another tag gets the gold dialog with its ad and the double button.
        Recorder gold = new Recorder();
        RewardDialogs.loadAndShow(activity, bigNormal(), true, data("popother", 2, 50), gold);
        // popother gets a RewardDialog whose ad title is filled in later, so the test waits for
        // that text separately.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog);
        Dialog goldDialog = ShadowDialog.getLatestDialog();
        waitFor(() -> "广点通示例广告".equals(text(goldDialog.findViewById(R.id.xm_title))));
        View doubleButton = goldDialog.findViewById(R.id.ee);
        assertEquals(View.VISIBLE, doubleButton.getVisibility());
        doubleButton.performClick();
        // The double button reports confirm and dismisses the dialog.
        assertEquals("[confirm]", gold.calls.toString());
        assertFalse(goldDialog.isShowing());
    }

    @Test
    public void loadAdWithCallbackReportsTheShownDialogOrTheFailedLoad() {
        final List<String> calls = new ArrayList<>();
        RewardDialogListener2 listener = new RewardDialogListener2() {
            @Override
            public void onRewarded() {
                calls.add("rewarded");
            }

            @Override
            public void onClosed() {
                calls.add("closed");
            }

            @Override
            public void onLoadFailed(LoadMaterialError error) {
                calls.add("failed");
            }
        };
        // detailText carries the slot type that is requested. bignormal loads, while noslot has no
        // ads and is expected to reach onLoadFailed.
        RewardDialogData data = data("bigtongyong2", 0, 0);
        data.detailText = "bignormal";
        RewardDialogs.loadAdWithCallback(activity, data, listener);
        waitFor(() -> calls.contains("rewarded"));
        // The dialog is still showing after the reward has been reported.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        RewardDialogData unknown = data("bigtongyong2", 0, 0);
        unknown.detailText = "noslot";
        RewardDialogs.loadAdWithCallback(activity, unknown, listener);
        waitFor(() -> calls.contains("failed"));
    }

    @Test
    public void signDialogClaimsItsRewardAfterTheVideo() {
        // The store account matches the token and accid logged in below, so the sign-in request
        // finds a user.
        BackendServer.STORE.addAccount("t5", "5005", "小悦");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"t5\",\"accid\":\"5005\"}", LoginInfo.class));
        final List<String> calls = new ArrayList<>();
        RewardDialogData data = new RewardDialogData();
        // index 3 and rewardMin 20 feed the third-day sign-in text checked below.
        data.index = 3;
        data.rewardMin = 20;
        RewardDialogs.showPopupAd(activity, data, true, new RewardDialog2.Callback() {
            @Override
            public void onRewardGot(SignedInfo signedInfo) {
                calls.add("got " + signedInfo.getRewardnum());
            }

            @Override
            public void onDismissed() {
                calls.add("dismissed");
            }
        });
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog2);
        Dialog sign = ShadowDialog.getLatestDialog();
        assertEquals("第3天签到成功，获得20金币", text(sign.findViewById(R.id.rn)));
        assertEquals("已翻2倍", text(sign.findViewById(R.id.zt)));
        waitFor(() -> "广点通示例广告".equals(text(sign.findViewById(R.id.xm_title))));

        // The double claim: a reward video first, then the sign-in, then the reward dialog.
        sign.findViewById(R.id.ee).performClick();
        // Idling the main looper runs the posted steps, so onDismissed has arrived before the
        // video is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[dismissed]", calls.toString());
        waitFor(() -> ShadowDialog.getLatestDialog() != sign);
        Dialog video = ShadowDialog.getLatestDialog();
        // Sixteen seconds of looper time let the video reach the point where its close text
        // appears.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
        // The close control is found by walking the decor view for its text.
        clickText(video.getWindow().getDecorView(), "关闭");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleRewardDialog);
        Dialog reward = ShadowDialog.getLatestDialog();
        // The reward dialog is given three seconds of looper time before its view is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        reward.findViewById(R.id.ab).performClick();
        assertEquals(2, calls.size());
        // The message argument shows the actual entry if the check fails. The expected entry is
        // the reward line with its amount.
        assertTrue(calls.get(1), calls.get(1).startsWith("got "));
    }

    /**
     * Depth-first walk that clicks every view whose text matches, not only the first. Views that
     * are not TextViews give null and never match.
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
     * Requests one bignormal ad.
     */
    private static AdRequest bigNormal() {
        AdRequest request = new AdRequest();
        request.setSlotType("bignormal");
        request.setAdCount(1);
        return request;
    }

    /**
     * tipText carries the pop tag that RewardDialogs chooses its dialog by.
     */
    private static RewardDialogData data(String tag, int rewardType, int reward) {
        RewardDialogData data = new RewardDialogData();
        data.tipText = tag;
        data.rewardType = rewardType;
        data.rewardMin = reward;
        return data;
    }

    private static String toastText() {
        return text(ShadowToast.getLatestToast().getView().findViewById(R.id.zc));
    }

    private static String text(View view) {
        // Returns null for views that are not TextViews, so callers can compare it without a cast.
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /**
     * Records confirm and close in call order. Any other listener method keeps
     * RewardListenerBase's behaviour.
     */
    private static class Recorder extends RewardListenerBase {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onClose() {
            calls.add("close");
        }
    }
}
