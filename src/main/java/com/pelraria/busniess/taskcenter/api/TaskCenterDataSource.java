/*
 * Fetches the task-center task list, parses its data.list array into TaskCenterItemBean objects
 * with Gson, and reports either the list or a failure. A transport error, a non-zero code, a
 * missing field or a parse error all end in onFailed.
 */
package com.pelraria.busniess.taskcenter.api;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.callback.TaskListCallback;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * The task list of the task center ({@link ApiUrls#indexUrl}): every task with today's status.
 */
public class TaskCenterDataSource {

    public static void requestTaskList(final TaskListCallback callback) {
        // The request sends no parameters.
        HttpClient.request(ApiUrls.indexUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                List<TaskCenterItemBean> list = null;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code", -1) == 0) {
                        // getJSONObject and getJSONArray throw when data or list is missing; the
                        // catch leaves list null.
                        String items = object.getJSONObject("data").getJSONArray("list").toString();
                        list = new Gson().fromJson(items, new TypeToken<List<TaskCenterItemBean>>() {
                        }.getType());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A present but empty array gives an empty list, which still goes to onSuccess.
                if (list == null) {
                    callback.onFailed();
                } else {
                    callback.onSuccess(list);
                }
            }

            @Override
            public void onFailure(String message) {
                callback.onFailed();
            }
        });
    }
}
