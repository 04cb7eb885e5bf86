/*
 * Lazily created singleton that builds the task-center list: loadTasks reshapes the server's task
 * list, getDefaultTasks builds a placeholder list from the parallel arrays, and getSignInfo builds
 * a seven-day sign row from signRewards. In loadTasks each task is grouped by status, in progress
 * first, then unstarted, then the rest; timed tasks still owed progress get status 4 and a
 * deadline, and a header item of type 2 is put in front. onAppLaunch reports an app upgrade once
 * per new version per account, storing the reported version in SpStorage only after the report
 * succeeds.
 */
package com.pelraria.busniess.taskcenter.manager;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.busniess.taskcenter.api.TaskCenterApi;
import com.pelraria.busniess.taskcenter.api.TaskCenterDataSource;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.callback.TaskListCallback;
import com.pelraria.busniess.taskcenter.callback.TaskRewardCallback;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.util.ArrayList;
import java.util.List;

public class TaskCenterManager {
    private final String[] signRewards = {"18", "28", "38", "48", "58", "68", "100"};
    /**
     * Parallel to titles, descriptions and icons by index; getDefaultTasks loops over
     * titles.length, so each of these needs at least that many entries.
     */
    private final String[] coins = {"5000", "10000", "50", "1000", "500", "500", "50", "100", "10"};
    private final String[] titles = {"", "",
            "", "", "",
            "", "",
            "", ""};
    private final String[] descriptions = {"注册就送现金红包", "邀请升级 奖励无上限", "",
            "填写您邀请人的邀请码", "",
            "安全提现，获得更多多多币", "每日签到赚金币", "提现红包到微信,零钱花不完",
            "分享到微信群提高300%"};

    private final int[] icons = {R.drawable.ul, R.drawable.uj, R.drawable.uk,
            R.drawable.uq, R.drawable.uf, R.drawable.ue,
            R.drawable.uo, R.drawable.ug, R.drawable.um};
    private static TaskCenterManager instance;

    private TaskCenterManager() {

    }

    public static TaskCenterManager getInstance() {
        if (instance == null) {
            synchronized (TaskCenterManager.class) {
                if (instance == null) {
                    instance = new TaskCenterManager();
                }
            }
        }
        return instance;
    }

    public void loadTasks(final TaskListCallback listener){
        // When logged out, nothing is requested and the listener is never called.
        if(!AppInfo.isLogin()){
            return;
        }
        TaskCenterDataSource.requestTaskList(new TaskListCallback() {
            @Override
            public void onSuccess(List<TaskCenterItemBean> list) {
                // Only an empty or null list counts as failure; a non-empty list whose tasks are
                // all filtered out still reaches onSuccess, as an empty list.
                if (list == null || list.isEmpty()) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                } else {
                    List<TaskCenterItemBean> taskInProgressList = new ArrayList<>();
                    List<TaskCenterItemBean> taskUnStartList = new ArrayList<>();
                    List<TaskCenterItemBean> taskFinishList = new ArrayList<>();
                    int status;
                    for (int i = 0; i < list.size(); i++) {
                        TaskCenterItemBean tempBean = list.get(i);
                        tempBean.setItemType(1);

                        tempBean.setShowDefaultTask(false);
                        status = tempBean.getStatus();

                        // Task id 1 is never left unstarted: status 0 is promoted to in progress
                        // on both the local copy and the bean.
                        if (StringUtils.parseInt(tempBean.getId())==1&&status==0){
                            status = 1;
                            tempBean.setStatus(1);
                        }

                        //类型为1且状态为2的任务不在列表中显示
                        if("1".equals(tempBean.getType())){
                            // Reads the bean's status after any promotion, so a promoted task with
                            // id 1 is kept.
                            if(tempBean.getStatus()==2){
                                continue;
                            }
                        }
                        // Any status other than 0 or 1 lands in the last group.
                        if (status == 1) {
                            taskInProgressList.add(tempBean);
                        }else if(status == 0){
                            taskUnStartList.add(tempBean);
                        } else {
                            taskFinishList.add(tempBean);
                        }
                    }

                    // Within each group, tasks keep the server's order.
                    List<TaskCenterItemBean> dataList = new ArrayList<>();
                    dataList.addAll(taskInProgressList);
                    dataList.addAll(taskUnStartList);
                    dataList.addAll(taskFinishList);



                    for (int i = 0; i < dataList.size(); i++) {
                        TaskCenterItemBean tempBean = dataList.get(i);
                        if("2".equals(tempBean.getType())){//计时的
                            // Tasks already finished, with a zero required count, or without a
                            // positive time are left unchanged.
                            if (tempBean.getNum() <= tempBean.getFinish()) {
                                continue;
                            }
                            if (tempBean.getNum() == 0 || tempBean.getTime() <= 0) {
                                continue;
                            }
                            // Status 4 is set after grouping, so these tasks keep their group
                            // position.
                            tempBean.setStatus(4);
                            // time is taken as seconds: 300 gives a deadline 300000 ms after now.
                            tempBean.setLastTaskTime(tempBean.getTime() * 1000 + System.currentTimeMillis());
                        }
                    }

                    // The header is added only when at least one task survived filtering.
                    if (dataList.size() > 0) {//添加头部
                        TaskCenterItemBean itemBean = new TaskCenterItemBean();
                        itemBean.setItemType(2);
                        dataList.add(0, itemBean);
                    }

                    if (listener != null) {
                        listener.onSuccess(dataList);
                    }
                }
            }

            @Override
            public void onFailed() {
                if (listener != null) {
                    listener.onFailed();
                }
            }
        });
    }

    public List<TaskCenterItemBean> getDefaultTasks() {
        List<TaskCenterItemBean> dataList = new ArrayList<>();
        TaskCenterItemBean header = new TaskCenterItemBean();
        header.setItemType(2);
        dataList.add(header);
        TaskCenterItemBean tempBean;
        for (int i = 0; i < titles.length; i++) {
            tempBean = new TaskCenterItemBean();
            tempBean.setItemType(1);
            tempBean.setShowDefaultTask(true);
            tempBean.setIcon(icons[i] + "");
            tempBean.setTitle(titles[i]);
            tempBean.setDes(descriptions[i]);
            tempBean.setStatus(0);
            // Only logged-out users get the preset coin amount; logged-in users get a blank coin.
            if(AppInfo.isLogin()){
                tempBean.setCoin("");
            }else {
                tempBean.setCoin(coins[i]);
            }
            dataList.add(tempBean);
        }
        return dataList;
    }


    public TaskCenterSignInfo getSignInfo() {
        TaskCenterSignInfo signInfo = new TaskCenterSignInfo();
        List<TaskCenterSignItemBean> taskCenterSignItemBeanList = new ArrayList<>();
        signInfo.setTaskCenterSignItemBeanList(taskCenterSignItemBeanList);
        // Seven items with day numbers 1 to 7, each given the fixed reward at the same index;
        // nothing is fetched.
        for (int i = 0; i < signRewards.length; i++) {
            TaskCenterSignItemBean tempBean = new TaskCenterSignItemBean();
            tempBean.setIndex(i);
            tempBean.setLocalSignType(-1);
            tempBean.setRewardnum(signRewards[i]);
            tempBean.setDay(i + 1);
            taskCenterSignItemBeanList.add(tempBean);
        }
        return signInfo;
    }

    /**
     * 刷新任务列表的缓存
     */
    public void onAppLaunch() {
        if (!AppInfo.isLogin()) {
            return;
        }
        // The stored value defaults to the current version, so with nothing stored the comparison
        // is false and a first install never reports. With 10 stored and 12 current it reports,
        // and after success 12 is stored, so later launches stay quiet until the next increase.
        final int version = StringUtils.parseInt(AppInfo.getAppVersion());
        if (version > SpStorage.getInt("key_app_update_ver_task_cache" + AppInfo.getAccountId(), version)) {
            TaskCenterApi.reportAppUpdate(new TaskRewardCallback() {
                @Override
                public void onFailed() {
                }

                @Override
                public void onSuccess(String virtualNum, String coinNum, int finish, int num, int status, int time) {
                    AppObservable.getInstance().post(95);
                    // Saved only on success, so a failed report is retried on the next launch.
                    SpStorage.putInt("key_app_update_ver_task_cache" + AppInfo.getAccountId(), version);
                }
            });
        }
    }

}
