/*
 * Walks today's task-center sign-in from the day cell, through the reward dialog and a doubled
 * claim after a video, to a refused second sign-in. The account is created in the backend store
 * and the app is given the same token. Its coins and sign-ins can therefore be read straight from
 * the store.
 */
package com.pelraria.busniess.taskcenter.click;

import static com.pelraria.testing.TestSupport.watchVideo;
import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.shadow.branch.MediationBootstrap;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.callback.SignCallback;
import com.pelraria.busniess.taskcenter.holder.TaskSignHolder;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog2;
import com.pelraria.common.view.widget.dialog.rewarddialog.SimpleRewardDialog;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class CheckInHelperTest {

    @Test
    public void todaysSignInWithItsDoubleClaimThenASecondIsRefused() {
        TestSupport.bootstrap();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(5));
        Store.Account account = BackendServer.STORE.addAccount("sign-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"sign-token\",\"accid\":\"a1\"}", LoginInfo.class));
        // Ads are set up so the video steps can play.
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        TaskSignHolder today = TaskSignHolder.create(LayoutInflater.from(activity), parent);
        parent.addView(today.itemView);
        // Today's item has 18 coins, extrarate 2 and today's date, so the cell offers a claim
        // (待领取).
        today.bindSign(activity, new Gson().fromJson("{\"icon\":6,\"rewardnum\":\"18\",\"day\":1,\"extrarate\":2,"
                + "\"signver\":\"2\",\"date\":\"" + LocalDate.now() + "\"}", TaskCenterSignItemBean.class), 0);
        assertEquals("待领取", ((TextView) today.itemView.findViewById(R.id.a0j)).getText().toString());

        // Today's day opens the reward dialog; its double button signs in after a video.
        today.itemView.findViewById(R.id.i7).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog2);
        Dialog popup = ShadowDialog.getLatestDialog();
        popup.findViewById(R.id.ee).performClick();
        watchVideo();
        waitFor(() -> BackendServer.STORE.taskCenter(account).signInOf(LocalDate.now()) != null);
        // The doubled claim pays 18 × 2 = 36 coins and records today's sign-in.
        assertEquals(36, account.getCoins());
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof SimpleRewardDialog);

        // A second sign-in the same day is refused by the server.
        final List<String> results = new ArrayList<>();
        // The callback writes to a list so the outcome can be waited on. Exactly one entry,
        // "refused", is expected.
        CheckInHelper.checkIn(activity, "0", new SignCallback() {
            @Override
            public void onSuccess(SignedInfo info) {
                results.add("signed");
            }

            @Override
            public void onFailure() {
                results.add("refused");
            }
        });
        // A video is watched here too before the answer arrives.
        watchVideo();
        waitFor(() -> !results.isEmpty());
        assertEquals("[refused]", results.toString());
        // The refusal leaves the balance at 36.
        assertEquals(36, account.getCoins());
    }
}
