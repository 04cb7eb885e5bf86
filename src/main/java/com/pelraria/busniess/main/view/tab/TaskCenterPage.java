/*
 * Shows the task center: a header view and a task list. The list starts with the manager's default
 * tasks and is replaced, after filtering, by each non-empty list the manager returns to onSuccess.
 * Loads come from page shows, pull-to-refresh and app events received as an observer; an event
 * either refreshes at once or sets needsRefresh for the next show. After each loaded list the
 * positions of tasks "8" and "7" are cached, so reload() and the share-task reward can mark the
 * right row done. Exposure events go out once per show, on the first list that arrives.
 */
package com.pelraria.busniess.main.view.tab;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.busniess.appwidget.WalkAppWidgetProvider;
import com.pelraria.busniess.taskcenter.adapter.TaskCenterAdapter;
import com.pelraria.busniess.taskcenter.api.TaskCenterApi;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.callback.TaskCenterCallback;
import com.pelraria.busniess.taskcenter.callback.TaskListCallback;
import com.pelraria.busniess.taskcenter.manager.TaskCenterManager;
import com.pelraria.busniess.taskcenter.view.TaskCenterHeadView;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import com.xm.xmlog.PageLogReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * @Description 任务中心页
 */
public class TaskCenterPage extends BaseTabPage implements TaskListCallback, Observer {

    private Activity activity;
    private TaskCenterHeadView headView;
    private FrameLayout contentContainer;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TaskCenterAdapter taskAdapter;
    private List<TaskCenterItemBean> taskList = new ArrayList<>();

    /**
     * Only the first onSuccess delays hiding the spinner; later answers hide it at once.
     */
    private boolean isFirstLoad = true;
    /**
     * Set on the first show. The first show does a full refresh; later shows choose by
     * needsRefresh and the date.
     */
    private boolean hasLoaded;

    /**
     * Set by events that mark the data stale, or that arrive while the page is hidden. A show with
     * it set does a full refresh, and refreshTaskList clears it.
     */
    private boolean needsRefresh;
    private boolean isShowing;

    /**
     * Stamped by refreshTaskList and by event type 27. onPageShow checks it against today to
     * choose a light or a full reload.
     */
    private long lastRefreshTime;
    /**
     * Set on each show and cleared by reportTaskExposure once it has reported, so exposure goes
     * out at most once per show.
     */
    private boolean isVisibleToUser;

    /**
     * Position of task "8" in taskList, or -1 when the last non-empty list had none. It is looked
     * up again after each loaded list.
     */
    private int signInTaskIndex;
    /**
     * Position of task "7" in taskList, or -1 when the last non-empty list had none.
     * completeShareTask reads it right after it is found.
     */
    private int shareTaskIndex;

    /*不参与 release 过滤的任务 id*/
    int[] excludedTaskIds = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 20, 21, 22};

    public TaskCenterPage(FragmentActivity activity) {
        super(activity);
        init(activity);
    }

    private void init(FragmentActivity activity) {
        this.activity = activity;
        inflate(activity, R.layout.gx, this);
        initViews();
        AppObservable.getInstance().addObserver(this);
    }

    private void initViews() {
        contentContainer = findViewById(R.id.f9);
        headView = findViewById(R.id.x8);
        refreshLayout = findViewById(R.id.ri);
        recyclerView = findViewById(R.id.rd);
        recyclerView.setItemViewCacheSize(20);
        refreshLayout.setColorSchemeResources(R.color.e8);
        // The list never scrolls vertically by itself, and nested scrolling is turned off below as
        // well.
        layoutManager = new LinearLayoutManager(activity) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // Default tasks fill the list until the first loaded list replaces them. The adapter is
        // built over taskList, and every later change to that list is followed by
        // notifyDataSetChanged.
        taskList.addAll(TaskCenterManager.getInstance().getDefaultTasks());
        taskAdapter = new TaskCenterAdapter(taskList, activity);
        recyclerView.setAdapter(taskAdapter);
        recyclerView.setNestedScrollingEnabled(false);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // When logged out there is nothing to load, so the spinner the gesture started is
                // stopped at once. When logged in, it stays until onSuccess or onFailed.
                if (AppInfo.isLoggedIn()) {
                    refreshTaskList();
                } else {
                    refreshLayout.setRefreshing(false);
                }
            }
        });

        View view = findViewById(R.id.a5h);
        ScreenUtils.fitStatusBar(activity, view);
    }

    /**
     * Completes the sign-in shortcut task (MainActivity calls this on returning from the shortcut
     * settings). Does nothing when the last list had no task "8". The reward request is sent only
     * when shortcuts are supported.
     */
    public void reload() {
        if (signInTaskIndex == -1) {
            return;
        }
        boolean isSupport = ShortcutHelper.isSupported(activity);
        if (isSupport) {
            requestCompleteTask();
        }
    }

    private void requestCompleteTask() {
        TaskCenterApi.requestSignInReward(new TaskCenterCallback() {
            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String str, String content, int coins, int status, int type, int dailyLimit) {
                // The index is checked again because a list loaded while the request was running
                // may have replaced or shortened taskList.
                if (signInTaskIndex >= 0 && signInTaskIndex < taskList.size()) {
                    TaskCenterItemBean bean = taskList.get(signInTaskIndex);
                    bean.setStatus(1);
                    taskAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private void completeShareTask() {
        if (shareTaskIndex == -1) {
            return;
        }
        // The reward for task "7" is asked for only when the user is logged in, the widget flag is
        // set, the cached index is inside the list and the task is still at status 0. For example,
        // a list whose task "7" already has status 1 sends nothing.
        if (AppInfo.isLoggedIn() && WalkAppWidgetProvider.isWidgetAdded && shareTaskIndex < taskList.size()) {
            TaskCenterItemBean bean = taskList.get(shareTaskIndex);
            if (bean != null && bean.getStatus() == 0) {
                TaskCenterApi.requestTaskReward("7", new TaskCenterCallback() {
                    @Override
                    public void onFailure() {

                    }

                    @Override
                    public void onSuccess(String str, String content, int coins, int status, int type, int dailyLimit) {
                        // Checked again for the same reason as in requestCompleteTask: the list
                        // may have been replaced while the request ran.
                        if (shareTaskIndex >= 0 && shareTaskIndex < taskList.size()) {
                            taskList.get(shareTaskIndex).setStatus(1);
                            taskAdapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    }

    private void refreshTaskList() {
        // needsRefresh is cleared even when logged out, so a pending refresh is dropped rather
        // than kept.
        needsRefresh = false;
        if (AppInfo.isLoggedIn()) {
            requestTaskList();
            // The time is taken when the request is sent, not when it is answered.
            lastRefreshTime = System.currentTimeMillis();
            headView.reload();
        }
    }

    private void requestTaskList() {
        // Reloads only the balance and the tasks. Unlike refreshTaskList, it leaves
        // lastRefreshTime and the header's reload alone. The list arrives in onSuccess or
        // onFailed.
        headView.loadCoinBalance();
        TaskCenterManager.getInstance().loadTasks(this);
    }

    public void onTabSelected() {
        headView.onDetach();
    }

    @Override
    public void onPageShow(boolean viewHasChanged) {
        super.onPageShow(viewHasChanged);

        isVisibleToUser = true;
        isShowing = true;

        if (!hasLoaded) {
            hasLoaded = true;
            // Posted, so the spinner is turned on after the current message has been handled. When
            // logged out, the first show loads nothing.
            refreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    if (AppInfo.isLoggedIn()) {
                        refreshLayout.setRefreshing(true);
                        refreshTaskList();
                    }
                }
            });
        } else {
            if (needsRefresh) {
                refreshTaskList();
            } else {
                // With no pending refresh, a list last refreshed on the same day (by
                // DateUtils.isToday) gets only the light reload. Otherwise a full refresh runs.
                if (DateUtils.isToday(lastRefreshTime)) {
                    requestTaskList();
                } else {
                    refreshTaskList();
                }
            }
        }

        headView.refreshAdState();

        // Paired with onPageEnd for the same page id in onPageHide.
        PageLogReporter.onPageStart("004");
    }

    @Override
    public void onPageHide(boolean viewHasChanged) {
        super.onPageHide(viewHasChanged);

        headView.onDetach();

        // With isVisibleToUser cleared, a list that arrives while the page is hidden reports no
        // exposure.
        isVisibleToUser = false;
        isShowing = false;

        PageLogReporter.onPageEnd("004");
    }

    @Override
    public void onPageDestroy() {
        super.onPageDestroy();

        // Undoes the addObserver in init; without it, the shared observable would keep calling
        // update on a destroyed page.
        AppObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object o) {
        // Events are told apart by AppEvent type, and other objects and unlisted types are
        // ignored. Types 2 and 18 refresh at once when the page is showing and defer otherwise;
        // types 30, 44, 92 and 95 only defer.
        if (o instanceof AppEvent) {
            int type = ((AppEvent) o).getType();
            switch (type) {
                case 2:
                case 18: {
                    if (isShowing) {
                        refreshTaskList();
                    } else {
                        needsRefresh = true;
                    }
                    break;
                }
                case 6: {
                    // Puts the default tasks back without a request, and reloads the header.
                    taskList.clear();
                    taskList.addAll(TaskCenterManager.getInstance().getDefaultTasks());
                    taskAdapter.notifyDataSetChanged();
                    headView.reload();
                    break;
                }
                case 30: {
                    needsRefresh = true;
                    break;
                }
                case 58: {
                    taskAdapter.notifyDataSetChanged();
                    break;
                }
                case 44: {
                    needsRefresh = true;
                    break;
                }
                case 92:
                case 95: {
                    needsRefresh = true;
                    break;
                }
                case 25: {
                    headView.showCoinBalance();
                    break;
                }
                case 27: {
                    // Counts as a refresh for the date check in onPageShow, without loading the
                    // list.
                    lastRefreshTime = System.currentTimeMillis();
                    headView.reload();
                    break;
                }
                case 32: {
                    // Marks only the first task with id "6" as done, locally and without a
                    // request.
                    for (int i = 0; i < taskList.size(); i++) {
                        if ("6".equals(taskList.get(i).getId())) {
                            taskList.get(i).setStatus(1);
                            taskAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                }
                case 28: {
                    headView.showCoinBalance();
                    break;
                }
            }
        }
    }

    @Override
    public void onSuccess(List<TaskCenterItemBean> taskList) {
        // The first answer keeps the spinner up for 500 ms more; later answers stop it at once. A
        // null or empty list stops the spinner but leaves the current list and cached indices as
        // they were.
        if (isFirstLoad) {
            isFirstLoad = false;
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.setRefreshing(false);
                }
            }, 500);
        } else {
            refreshLayout.setRefreshing(false);
        }
        if (taskList == null || taskList.isEmpty()) {
            return;
        }
        // The order matters. The list is replaced before the exposure report and the index lookups
        // read it, and both indices are found before completeShareTask uses shareTaskIndex.
        List<TaskCenterItemBean> filterTaskList = filterTask(taskList);
        this.taskList.clear();
        this.taskList.addAll(filterTaskList);
        reportTaskExposure();
        taskAdapter.notifyDataSetChanged();
        findSignInTaskIndex();
        findShareTaskIndex();
        completeShareTask();
    }

    private void findSignInTaskIndex() {
        // Scans in order for the first task with id "8"; leaves -1 when there is none.
        for (int i = 0; i < taskList.size(); i++) {
            TaskCenterItemBean bean = taskList.get(i);
            if (TextUtils.equals(bean.getId(), "8")) {
                signInTaskIndex = i;
                return;
            }
        }

        signInTaskIndex = -1;
    }

    private void findShareTaskIndex() {
        // Scans in order for the first task with id "7"; leaves -1 when there is none.
        for (int i = 0; i < taskList.size(); i++) {
            TaskCenterItemBean bean = taskList.get(i);
            if (TextUtils.equals(bean.getId(), "7")) {
                shareTaskIndex = i;
                return;
            }
        }

        shareTaskIndex = -1;
    }

    /**
     * 过滤任务：不在固定任务列表中且 release 为 "1" 的任务不显示
     *
     * @param taskList 任务列表
     */
    private List<TaskCenterItemBean> filterTask(List<TaskCenterItemBean> taskList) {
        // Builds a new list in input order. A task is dropped only when its id is not in
        // excludedTaskIds, it has an extra, and its release is "1". For example, a non-excluded
        // task with release "1" is dropped, the same task with release "0" or no extra is kept,
        // and task "3" is kept either way.
        List<TaskCenterItemBean> returnList = new ArrayList<>();
        for (int i = 0; i < taskList.size(); i++) {
            TaskCenterItemBean bean = taskList.get(i);
            boolean isRemove = false;
            if (!isExcludedTask(bean.getId())) {
                TaskCenterItemBean.TaskCenterItemExtraBean extra = bean.getExtra();
                if (extra != null) {
                    isRemove = TextUtils.equals(extra.getRelease(), "1");
                }
            }
            if (!isRemove) {
                returnList.add(bean);
            }
        }
        return returnList;
    }

    /*是否为不参与 release 过滤的任务*/
    private boolean isExcludedTask(String taskId) {
        // The string id is parsed once and compared with each entry in turn.
        int taskIdInt = StringUtils.parseInt(taskId);
        for (int i = 0; i < excludedTaskIds.length; i++) {
            if (excludedTaskIds[i] == taskIdInt) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onFailed() {
        // Only the spinner stops; the shown list and the cached indices stay as they were.
        refreshLayout.setRefreshing(false);
    }

    /*页面可见后首次拿到列表时上报任务曝光*/
    private void reportTaskExposure() {
        // Reports only once per show: the flag set in onPageShow is cleared here, so later lists
        // in the same show report nothing.
        if (!isVisibleToUser) {
            return;
        }
        isVisibleToUser = false;
        for (int i = 0; i < taskList.size(); i++) {
            TaskCenterItemBean item = taskList.get(i);
            // Only rows of item type 1 are reported. show_state is the status as a string; for
            // example, status 0 gives "0".
            if (item.getItemType() == 1) {
                int status = item.getStatus();
                String show_state = "" + status;
                String materiel_id = "";
                int taskId = StringUtils.parseInt(item.getId());
                // Each id listed in a case has a fixed material id. Any other id takes materiel_id
                // from its extra, and a row whose material id ends up empty, such as one with no
                // extra, is not reported.
                switch (taskId) {
                    case 1:
                        materiel_id = "1300001";
                        break;
                    case 2:
                        materiel_id = "1300002";
                        break;
                    case 3:
                        materiel_id = "1300003";
                        break;
                    case 4:
                        materiel_id = "1300004";
                        break;
                    case 5:
                        materiel_id = "1300005";
                        break;
                    case 6:
                        materiel_id = "1300006";
                        break;
                    case 7:
                        // Task 7 at status 0 also sends a separate entry event, before its own
                        // exposure event below.
                        if (item.getStatus() == 0) {
                            EventTracker.report("3000003", "entry", "", "", "1", "show");
                        }
                        materiel_id = "1300007";
                        break;
                    case 8:
                        materiel_id = "1300008";
                        break;
                    case 9:
                        materiel_id = "1300009";
                        break;
                    case 10:
                        materiel_id = "1300010";
                        break;
                    case 11:
                        materiel_id = "1300011";
                        break;
                    case 12:
                        materiel_id = "1300012";
                        break;
                    case 13:
                        materiel_id = "1300013";
                        break;
                    case 16:
                        materiel_id = "1300016";
                        break;
                    case 17:
                        materiel_id = "1300017";
                        break;
                    case 18:
                        materiel_id = "1300024";
                        break;
                    case 20:
                        materiel_id = "1300031";
                        break;
                    case 21:
                        materiel_id = "1300035";
                        break;
                    case 22:
                        materiel_id = "1300036";
                        break;
                    default:
                        TaskCenterItemBean.TaskCenterItemExtraBean extra = item.getExtra();
                        if (extra != null) {
                            materiel_id = extra.getMateriel_id();
                        }
                        break;
                }
                if (!TextUtils.isEmpty(materiel_id)) {
                    EventTracker.report(materiel_id , "entry", "", "", show_state, "show");
                }
            }
        }
    }

}
