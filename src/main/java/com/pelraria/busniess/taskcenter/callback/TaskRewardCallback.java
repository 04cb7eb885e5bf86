package com.pelraria.busniess.taskcenter.callback;

/**
 * Answer of a task completion report: the task id, its coins, rounds done, round count, new
 * status and wait time in seconds.
 */
public interface TaskRewardCallback {

    void onSuccess(String virtualNum, String coinNum, int finish, int num, int status, int time);

    void onFailed();
}
