/*
 * Delivers a fetched task list, or a failure with no reason attached.
 */
package com.pelraria.busniess.taskcenter.callback;

import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;

import java.util.List;

/**
 * Result of a task-list request.
 */
public interface TaskListCallback {

    void onSuccess(List<TaskCenterItemBean> list);

    void onFailed();
}
