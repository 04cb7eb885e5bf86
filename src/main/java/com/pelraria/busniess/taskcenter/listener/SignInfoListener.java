package com.pelraria.busniess.taskcenter.listener;

import com.pelraria.busniess.taskcenter.bean.TaskCenterSignInfo;
import com.pelraria.busniess.taskcenter.bean.TaskHeadConfigInfo;

/**
 * Receives the sign-in data of the task-center header and its banner config.
 */
public interface SignInfoListener {

    void onSignInfoLoaded(TaskCenterSignInfo info);

    void onConfigLoaded(TaskHeadConfigInfo info);
}
