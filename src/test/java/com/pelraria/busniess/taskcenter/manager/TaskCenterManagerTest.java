/*
 * Checks that onAppLaunch reports an app update only once the installed version has moved past the
 * one noted by the update task's button. Events from the app-wide observable are gathered into a
 * list, and the observer is removed at the end.
 */
package com.pelraria.busniess.taskcenter.manager;

import static com.pelraria.testing.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.google.gson.Gson;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.view.TaskItemButtonView;
import com.pelraria.testing.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TaskCenterManagerTest {

    @Test
    public void launchAfterAnUpdateCompletesTheUpdateTask() {
        TestSupport.bootstrap();
        BackendServer.STORE.addAccount("update-token", "u1", "用户");
        AccountChecker.getInstance(RuntimeEnvironment.getApplication()).setLoginInfo(
                new Gson().fromJson("{\"token\":\"update-token\",\"accid\":\"a1\",\"userid\":\"u1\"}", LoginInfo.class));
        List<Integer> events = new CopyOnWriteArrayList<>();
        // Keeps only each event's type. 95 is the one awaited after the version change.
        Observer observer = (o, arg) -> events.add(((AppEvent) arg).getType());
        AppObservable.getInstance().addObserver(observer);
        // The update task's button, shown by version 127, notes that version for the account.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new TaskItemButtonView(activity).bindTask(new Gson().fromJson("{\"id\":\"21\",\"status\":0}",
                TaskCenterItemBean.class));
        TaskCenterManager.getInstance().onAppLaunch();
        // Idling the main looper lets anything queued by onAppLaunch run before the list is
        // checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, events.size());

        // Launched again as version 128: the update is reported and the task list refreshed.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 128;
        TaskCenterManager.getInstance().onAppLaunch();
        waitFor(() -> events.contains(95));
        // The observable is shared across the app, so the observer is detached to stop it
        // collecting later events.
        AppObservable.getInstance().deleteObserver(observer);
    }
}
