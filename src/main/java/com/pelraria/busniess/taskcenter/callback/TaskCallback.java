package com.pelraria.busniess.taskcenter.callback;

/**
 * What a task click reports back to its button: a claimed reward with the task's round count
 * (num) and rounds done (finish), or that the click left for another page.
 */
public interface TaskCallback {

    void onReward(int num, int finish, String id);

    void onNavigate();
}
