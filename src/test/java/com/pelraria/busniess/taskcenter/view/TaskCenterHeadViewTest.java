/*
 * Checks the task-center header in three cases. The first is a new account's sign-in row with its
 * reward bubbles. The second is the balance after a phone login. The third is the bubble for a day
 * already signed with an extra still to claim. The first two log an account in against the backend
 * store and then call reload.
 */
package com.pelraria.busniess.taskcenter.view;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.request.LoginRequester;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog2;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterHeadViewTest {

    @Test
    public void headerShowsSignRowAndToastStates() {
        TestSupport.bootstrap();
        BackendServer.STORE.addAccount("head-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"head-token\",\"accid\":\"a1\"}", LoginInfo.class));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCenterHeadView head = new TaskCenterHeadView(activity);
        activity.setContentView(head);

        // What TaskCenterPage does on a refresh: the balance, then the sign row loads.
        head.reload();
        // A new account has a 0-day streak and is told 28 coins for tomorrow.
        waitFor(() -> "明日签到可得28金币".equals(text(head, R.id.a2_)));
        assertEquals("已连续签到0天", text(head, R.id.a2a));
        // i_ is shown for this account.
        assertEquals(View.VISIBLE, head.findViewById(R.id.i_).getVisibility());
        RecyclerView days = head.findViewById(R.id.rg);
        // The row holds seven days.
        waitFor(() -> days.getChildCount() == 7);
        // Today (day 1, to sign) shakes its doubled reward; day 7 is the box; the others are quiet.
        assertToast(days.getChildAt(0), View.VISIBLE, "+36");
        // Day 1 reads 待领取 under its +36 bubble, and day 7's bubble says 宝箱. Day 2's bubble tj is
        // INVISIBLE, which keeps its space in the layout.
        assertEquals("待领取", ((TextView) days.getChildAt(0).findViewById(R.id.a0j)).getText().toString());
        assertToast(days.getChildAt(6), View.VISIBLE, "宝箱");
        assertEquals(View.INVISIBLE, days.getChildAt(1).findViewById(R.id.tj).getVisibility());
        // Today not signed: the sign dialog opens by itself.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof RewardDialog2);
        // Opening on an unsigned day shows the sign dialog without a tap.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void coinsCreditedAtTheServerShowAfterAPhoneLogin() {
        TestSupport.bootstrap();
        LoginRequester login = new LoginRequester(RuntimeEnvironment.getApplication());
        // The SMS code is read back from the backend store and then used for the phone login.
        login.sendSmsCode("13900139000", new LoginCallback() { });
        waitFor(() -> BackendServer.STORE.smsCode("13900139000") != null);
        login.phoneLogin("13900139000", BackendServer.STORE.smsCode("13900139000"), new LoginCallback() { });
        waitFor(AppInfo::isLoggedIn);
        // The coins are added in the backend only after login, so the header has to fetch them on
        // reload.
        BackendServer.STORE.findAccount(a -> "13900139000".equals(a.mobile)).addCoins(12437);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskCenterHeadView head = new TaskCenterHeadView(activity);
        activity.setContentView(head);

        head.reload();
        waitFor(() -> "12437".equals(text(head, R.id.a07)));
        // 12437 coins appear as ≈1.24元, to two decimals. The same balance is kept in
        // AdConfigManager.
        assertEquals("≈1.24元", text(head, R.id.a13));
        assertEquals(12437, AdConfigManager.getInstance().getCoins());
    }

    @Test
    public void signedTodayWithExtraShakesToo() {
        TestSupport.bootstrap();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TaskHeadToastButtonView toast = new TaskHeadToastButtonView(activity);
        // Type 9 (signed today, extra to claim) is the second kind of TaskHeadToastButtonView:60-61.
        toast.setSignItem(new Gson().fromJson("{\"icon\":9,\"rewardnum\":\"50\",\"extrarate\":2,\"date\":\""
                + LocalDate.now() + "\"}", TaskCenterSignItemBean.class));
        // rewardnum 50 doubled by extrarate 2 gives +100.
        assertToast(toast, View.VISIBLE, "+100");
    }

    private static void assertToast(View cell, int visibility, String text) {
        // The toast view may be passed in itself or found inside a day cell under tj. Its text is
        // in z9.
        View toast = cell instanceof TaskHeadToastButtonView ? cell : cell.findViewById(R.id.tj);
        assertEquals(visibility, toast.getVisibility());
        assertEquals(text, ((TextView) toast.findViewById(R.id.z9)).getText().toString());
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
