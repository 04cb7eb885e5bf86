/*
 * Sends three kinds of task-center item through TaskClickHandler and checks each result against
 * the backend's coin balance. A video task is claimed after watching, a page task opens its URL,
 * and a claimable task is refused until the backend is told it was done. Rewards reach the test
 * through one shared callback that records strings in order.
 */
package com.pelraria.busniess.taskcenter.click;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.shadow.branch.MediationBootstrap;
import android.view.View;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.busniess.taskcenter.api.TaskCenterApi;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.callback.TaskCallback;
import com.pelraria.busniess.taskcenter.callback.TaskCenterCallback;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;
import server.Store;

@RunWith(RobolectricTestRunner.class)
public class TaskClickHandlerTest {

    /**
     * A copy-on-write list lets callbacks add entries from another thread while the test thread
     * polls it.
     */
    private final List<String> rewards = new CopyOnWriteArrayList<>();
    private final TaskCallback callback = new TaskCallback() {
        @Override
        public void onReward(int num, int finish, String id) {
            // Records "id:finish/num", for example "10:1/5" for round 1 of 5 of task 10.
            rewards.add(id + ":" + finish + "/" + num);
        }

        @Override
        public void onNavigate() {
            rewards.add("navigate");
        }
    };

    @Test
    public void eachKindDoesItsActionAndClaimsItsReward() {
        TestSupport.bootstrap();
        Store.Account account = BackendServer.STORE.addAccount("click-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"click-token\",\"accid\":\"a1\"}", LoginInfo.class));
        MediationBootstrap.init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Any view will do as the clicked button.
        View button = new View(activity);

        // A video task: the verified video claims the round (100 coins, round 1 of 5).
        TaskClickHandler.handleTaskClick(button, task("{\"id\":\"10\",\"status\":0,\"num\":5}"), activity, callback);
        TestSupport.watchVideo();
        waitFor(() -> rewards.contains("10:1/5"));
        // The verified video pays 100 coins.
        assertEquals(100, account.getCoins());

        // A page task opens its page.
        String url = TestSupport.server() + "/h5/activity.html";
        TaskClickHandler.handleTaskClick(button, task("{\"id\":\"30\",\"status\":0,\"extra\":{\"url\":\"" + url
                + "\"}}"), activity, callback);
        // The page task starts an activity carrying its URL as the "url" extra.
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(url, page.getStringExtra("url"));

        // A claimable task the server has not seen done is refused; once reported done (as the
        // page does when the widget is added) it pays.
        TaskClickHandler.handleTaskClick(button, task("{\"id\":\"7\",\"status\":1}"), activity, callback);
        // With status 1 but nothing reported, the claim fails with the 领取失败 toast and pays
        // nothing.
        waitFor(() -> "领取失败".equals(ShadowToast.getTextOfLatestToast()));
        final List<String> reported = new CopyOnWriteArrayList<>();
        // Reports task 7 done through TaskCenterApi. The callback only notes the id so the report
        // can be waited on.
        TaskCenterApi.requestTaskReward("7", new TaskCenterCallback() {
            @Override
            public void onSuccess(String id, String coin, int num, int finish, int max, int isCoinTask) {
                reported.add(id);
            }

            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> reported.contains("7"));
        TaskClickHandler.handleTaskClick(button, task("{\"id\":\"7\",\"status\":1}"), activity, callback);
        waitFor(() -> rewards.contains("7:1/1"));
        // Task 7 pays 500 on top of the 100 from the video task, giving 600.
        assertEquals(600, account.getCoins());
    }

    /**
     * Parses a task item from JSON with Gson.
     */
    private static TaskCenterItemBean task(String json) {
        return new Gson().fromJson(json, TaskCenterItemBean.class);
    }
}
