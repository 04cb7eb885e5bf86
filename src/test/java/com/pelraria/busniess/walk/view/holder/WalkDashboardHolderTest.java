/*
 * Tests the walk page's step dashboard holder in its different states, with 1500 steps on the
 * server account. The holder is bound once while logged out, then with step modules taken from
 * WalkDataManager loads and refreshes. The test follows the main button from login, through a
 * stage claim after a video, to the WeChat step sync, and also checks the goal picker. A second
 * test checks which bubble slots are filled once bubbles are enabled.
 */
package com.pelraria.busniess.walk.view.holder;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.busniess.walk.manager.BubbleManager;
import com.pelraria.busniess.walk.manager.WalkDataManager;
import com.pelraria.busniess.walk.view.BubbleView;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.bean.StepRewardBean;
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
public class WalkDashboardHolderTest {

    /**
     * Each test sets this before load runs, and load passes it to WalkDataManager.
     */
    private FragmentActivity activity;

    @Test
    public void theDashboardShowsTheStepsSavesTheGoalAndItsButtonFollowsTheState() throws Exception {
        Store.Account account = WalkTests.start();
        WalkTests.startAds();
        WalkState.Walker walker = BackendServer.STORE.walk.of(WalkTests.TOKEN);
        walker.steps = 1500;
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalkDashboardHolder holder = WalkDashboardHolder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        TextView button = holder.itemView.findViewById(R.id.a0r);
        TextView goal = holder.itemView.findViewById(R.id.a2t);

        // Logged out the button logs in.
        WalkTests.logout();
        // While logged out a bare bean is enough, and the button leads to LoginActivity.
        holder.bind(activity, new StepRewardBean());
        assertEquals("去登录", button.getText().toString());
        TestSupport.tap(button);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Logged in: 1500 steps on the gauge, the 1000-step stage to claim after a video.
        WalkTests.login();
        // 1500 steps pass the 1000-step stage, so the button offers that stage's 10 coins.
        holder.bind(activity, load(false));
        assertEquals("1500", ((TextView) holder.itemView.findViewById(R.id.a2j)).getText().toString());
        assertEquals("领取10金币", button.getText().toString());
        TestSupport.tap(button);
        TestSupport.watchVideo();
        // After the video the 1000-step stage is paid, adding 10 coins to the account. The button
        // then moves on to the 3000-step stage, worth 30.
        waitFor(() -> "3000步领30金".contentEquals(button.getText()));
        assertEquals(10, account.getCoins());

        // The goal picker opens at the current goal's default and saves the pick.
        waitFor(() -> "目标6000步".contentEquals(goal.getText()));
        TestSupport.tap(holder.itemView.findViewById(R.id.op));
        ShadowDialog.getLatestDialog().findViewById(R.id.zb).performClick();
        waitFor(() -> "目标10000步".contentEquals(goal.getText()));
        assertEquals("10000", walker.goal);

        // With WeChat sync on the button syncs the WeChat steps.
        walker.wxSync = true;
        SpStorage.putBoolean("polling_sync_wechat_step", true);
        // Waits more than a second, the window within which a repeat step sync is dropped.
        Thread.sleep(1100);
        holder.bind(activity, load(true));
        assertEquals("同步微信步数", button.getText().toString());
        Object[] synced = {null};
        // The observer records the data of event type 22, which the tap below must post with the
        // WeChat step count, 1500 here.
        AppObservable.getInstance().addObserver((o, event) -> {
            if (((AppEvent) event).getType() == 22) {
                synced[0] = ((AppEvent) event).getData();
            }
        });
        TestSupport.tap(button);
        waitFor(() -> "1500".equals(synced[0]));
    }

    @Test
    public void activityBubblesFillTheSlotsTheTaskBubblesLeaveFree() {
        WalkTests.start();
        // Bubbles are enabled before binding, so the bound module fills its bubble slots.
        BubbleManager.getInstance().setEnabled(true);
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WalkDashboardHolder holder = WalkDashboardHolder.create(LayoutInflater.from(activity), new FrameLayout(activity));
        holder.bind(activity, load(false));

        // Three task bubbles (slots 1-3), then the first activity entry in slot 4.
        assertEquals("20", ((TextView) holder.itemView.findViewById(R.id.p5).findViewById(R.id.a07)).getText().toString());
        BubbleView fourth = holder.itemView.findViewById(R.id.p4);
        assertEquals(View.VISIBLE, fourth.getVisibility());
        assertEquals("离线收益", ((TextView) fourth.findViewById(R.id.a1u)).getText().toString());
    }

    /** The walk page's step module, as the page loads or refreshes it. */
    private StepRewardBean load(boolean refresh) {
        // The listener fires later, so the module is kept in a one-element array. The first entry
        // of the loaded data is taken and cast to StepRewardBean on return.
        Object[] modules = {null};
        WalkDataManager.OnWalkDataListener listener = new WalkDataManager.OnWalkDataListener() {
            @Override
            public void onWalkDataLoaded(List<BaseWalkBean> adapterData) {
                modules[0] = adapterData.get(0);
            }

            @Override
            public void onWalkRefreshFinished() {
            }

            @Override
            public void onLuckyReward(int luckyReward, String type) {
            }

            @Override
            public void onWalkDataFailed() {
            }
        };
        // Both calls feed the same listener. The WeChat case uses the refresh.
        if (refresh) {
            WalkDataManager.getInstance().refreshData(activity, listener, "null");
        } else {
            WalkDataManager.getInstance().loadData(activity, listener, "null");
        }
        waitFor(() -> modules[0] != null);
        return (StepRewardBean) modules[0];
    }
}
