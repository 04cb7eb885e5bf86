package com.pelraria.busniess.taskcenter.api;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.taskcenter.callback.TaskCenterCallback;
import com.pelraria.busniess.taskcenter.callback.TaskRewardCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Task requests: claiming a task's reward ({@link ApiUrls#taskRewardUrl}), reporting a task done
 * so its reward can be claimed ({@link ApiUrls#taskNotifyUrl}) and one task's status
 * ({@link ApiUrls#taskStatusUrl}). Each answers with the task: id, coin, num, finish, and for a
 * claim max and is_cointask.
 */
public class TaskCenterApi {

    /** The desktop-shortcut sign-in task. */
    private static final String TASK_SIGN_SHORTCUT = "8";
    /** The app-update task. */
    private static final String TASK_APP_UPDATE = "21";

    /** Claims the reward of the task; a refused claim ends in onFailure. */
    public static void claimReward(String id, TaskCenterCallback callback) {
        HttpClient.post(ApiUrls.taskRewardUrl, taskParams(id), taskCallback(callback));
    }

    /** Reports the task done, which makes its reward claimable. */
    public static void requestTaskReward(String id, TaskCenterCallback callback) {
        HttpClient.post(ApiUrls.taskNotifyUrl, taskParams(id), taskCallback(callback));
    }

    /** Reports the desktop-shortcut sign-in task done. */
    public static void requestSignInReward(TaskCenterCallback callback) {
        requestTaskReward(TASK_SIGN_SHORTCUT, callback);
    }

    /** Fetches the desktop-shortcut sign-in task's status. */
    public static void requestTaskInfo(TaskCenterCallback callback) {
        HttpClient.request(ApiUrls.taskStatusUrl, taskParams(TASK_SIGN_SHORTCUT), taskCallback(callback));
    }

    /** Reports that the app was updated, which completes the app-update task. */
    public static void reportAppUpdate(final TaskRewardCallback callback) {
        HttpClient.post(ApiUrls.taskNotifyUrl, taskParams(TASK_APP_UPDATE), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject task = task(result);
                if (task == null) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(task.optString("id"), task.optString("coin"), task.optInt("finish"),
                            task.optInt("num"), task.optInt("status"), task.optInt("time"));
                }
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed();
            }
        });
    }

    private static Map<String, String> taskParams(String id) {
        Map<String, String> params = new HashMap<>();
        params.put("task_id", id);
        return params;
    }

    private static HttpCallback taskCallback(final TaskCenterCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject task = task(result);
                if (task == null) {
                    callback.onFailure();
                } else {
                    callback.onSuccess(task.optString("id"), task.optString("coin"), task.optInt("num"),
                            task.optInt("finish"), task.optInt("max"), task.optInt("is_cointask"));
                }
            }

            @Override
            public void onFailure(String message) {
                callback.onFailure();
            }
        };
    }

    /** The "data" task of a code-0 answer, else null. */
    private static JSONObject task(String result) {
        try {
            JSONObject object = new JSONObject(result);
            return object.optInt("code", -1) == 0 ? object.optJSONObject("data") : null;
        } catch (Exception e) {
            return null;
        }
    }
}
