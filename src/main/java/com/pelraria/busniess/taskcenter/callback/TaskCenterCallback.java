package com.pelraria.busniess.taskcenter.callback;

/**
 * Answer of a task request (claim, completion report, status): the task id, its coins, its round
 * count (num), rounds done (finish), the largest reward (max, 0 when none) and is_cointask.
 */
public interface TaskCenterCallback {

    void onSuccess(String id, String coin, int num, int finish, int max, int isCoinTask);

    void onFailure();
}
