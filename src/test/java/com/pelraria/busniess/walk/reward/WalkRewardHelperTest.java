/*
 * Covers two reward paths of the walk page against the backend. First, steps held at the server
 * are exchanged for coins, and the exchange dialog must show the amount. Then the offline reward
 * earned since the last collection is queried, shown in the lucky-reward dialog and paid once more
 * after a reward video. Both the app's coin count and the server account must end at 140.
 */
package com.pelraria.busniess.walk.reward;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;

import com.google.gson.Gson;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.walk.manager.WalkDataManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.yuezou.R;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import server.BackendServer;
import server.Store;
import server.WalkState;

@RunWith(RobolectricTestRunner.class)
public class WalkRewardHelperTest {

    @Test
    public void theStepExchangeShowsItsCoinsAndTheLuckyRewardPaysAgainAfterItsVideo() {
        Store.Account account = WalkTests.start();
        WalkTests.startAds();
        WalkState.Walker walker = BackendServer.STORE.walk.of(WalkTests.TOKEN);
        // 6000 server steps give the expected 60 coins. A last offline collection 20 minutes back
        // gives 20 offline coins, doubled to 40.
        walker.steps = 6000;
        walker.lastOfflineCollect = System.currentTimeMillis() - 20 * 60_000;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // 6000 steps exchanged make 60 coins; the exchange dialog shows them.
        int[] got = {0};
        // Type "4" matches the type of the bubble passed to the dialog below. The callback runs
        // later, so its amount is kept in a one-element array the anonymous class can write.
        WalkManager.getInstance().requestReward("4", new WalkManager.RewardListCallback() {
            @Override
            public void onResult(int rewardGold, int currentGold, List<RewardItem> rewards) {
                got[0] = rewardGold;
            }
        });
        waitFor(() -> got[0] == 60);
        WalkRewardHelper.showStepExchangeReward(activity, got[0], 2,
                new Gson().fromJson("{\"id\":\"b4\",\"type\":4,\"value\":60,\"step\":6000}", BubbleBean.class));
        // findText searches the dialog's whole view tree for the given text.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && TestSupport.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "恭喜获得60金币") != null);

        // 20 minutes away earn 20 coins, doubled; the lucky reward's video pays them once more.
        int[] offline = {0};
        String[] multiple = {null};
        WalkDataManager.getInstance().queryOfflineReward(new WalkDataManager.OfflineRewardCallback() {
            @Override
            public void onReward(int prizeNum, String prizeNumStr) {
                offline[0] = prizeNum;
                multiple[0] = prizeNumStr;
            }

            @Override
            public void onNoReward() {
            }
        });
        // 40 is 20 doubled. prizeNumStr carries the multiple that the dialog shows as 已翻2倍.
        waitFor(() -> offline[0] == 40);
        WalkRewardHelper.showLuckyReward(activity, offline[0], multiple[0]);
        Dialog lucky = ShadowDialog.getLatestDialog();
        assertNotNull(TestSupport.findText(lucky.getWindow().getDecorView(), "已翻2倍"));
        // Tapping the dialog's button starts the reward video, and watchVideo plays it through so
        // the extra payout follows.
        TestSupport.tap(lucky.findViewById(R.id.sf));
        TestSupport.watchVideo();
        // 60 from the exchange, 40 offline and 40 more after the video make 140, both in the app's
        // count and on the server account.
        waitFor(() -> AdConfigManager.getInstance().getCoinCount() == 60 + 40 + 40);
        assertEquals(140, account.getCoins());
    }
}
