/*
 * Checks that TaskCenterPage first shows a cached list and then replaces it with the server's
 * tasks, sorted by kind. A matching account is registered on the in-process server and set as the
 * local login. The page is built directly in a FragmentActivity. Before onPageShow, the adapter
 * holds a title row and placeholders. After it, the page requests the tasks and redraws.
 */
package com.pelraria.busniess.main.view.tab;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.testing.TestSupport;
import com.pelraria.yuezou.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterPageTest {

    @Test
    public void cachedListThenTheServersTasksByKind() {
        TestSupport.bootstrap();
        // The server account and the local login share the token "page-token", so the page's
        // requests are tied to that account.
        BackendServer.STORE.addAccount("page-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"page-token\",\"accid\":\"a1\"}", LoginInfo.class));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TaskCenterPage page = new TaskCenterPage(activity);
        activity.setContentView(page);
        RecyclerView list = page.findViewById(R.id.rd);
        // Before any request: the title row and the nine placeholder tasks.
        assertEquals(10, list.getAdapter().getItemCount());

        page.onPageShow(true);
        // The server's nine tasks less the one released later ("31"), claimable ones first.
        waitFor(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() == 9);
        // Child 0 is the title row, a plain TextView.
        assertEquals("每日任务", ((TextView) list.getChildAt(0)).getText().toString());
        assertRow(list.getChildAt(1), "新人红包", "立刻领取");
        assertRow(list.getChildAt(2), "开启签到提醒", "去完成");
        assertRow(list.getChildAt(8), "浏览活动页", "去完成");
    }

    /**
     * Reads a task row's title (R.id.a2w) and its button text (R.id.zs).
     */
    private static void assertRow(View row, String title, String button) {
        assertEquals(title, ((TextView) row.findViewById(R.id.a2w)).getText().toString());
        assertEquals(button, ((TextView) row.findViewById(R.id.zs)).getText().toString());
    }
}
