package com.pelraria.busniess.taskcenter.data;

import com.google.gson.Gson;
import com.pelraria.business.ApiUrls;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignInfo;
import com.pelraria.busniess.taskcenter.bean.TaskHeadConfigInfo;
import com.pelraria.busniess.taskcenter.callback.SignCallback;
import com.pelraria.busniess.taskcenter.listener.SignActionListener;
import com.pelraria.busniess.taskcenter.listener.SignInfoListener;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The daily sign-in: the sign strip of the task-center header ({@link ApiUrls#getSigninUrl}) and
 * the sign-in itself ({@link ApiUrls#signinUrl}). The last info listener and action listener are
 * kept (weakly) so a sign-in or a refresh updates the header that registered them.
 */
public class SignRepository {

    private static WeakReference<SignInfoListener> infoListener = new WeakReference<>(null);
    private static WeakReference<SignActionListener> actionListener = new WeakReference<>(null);

    /** Fetches the sign strip (and the header banner config, when there is one) for the listener. */
    public static void load(SignInfoListener listener) {
        infoListener = new WeakReference<>(listener);
        fetch(listener);
    }

    /** Registers the listener told of sign-ins and resets. */
    public static void load(SignActionListener listener) {
        actionListener = new WeakReference<>(listener);
    }

    /** Resets the registered header's sign state and fetches the strip again for it. */
    public static void refresh() {
        SignActionListener action = actionListener.get();
        if (action != null) {
            action.onSignReset();
        }
        SignInfoListener listener = infoListener.get();
        if (listener != null) {
            fetch(listener);
        }
    }

    /**
     * Signs today in. The server refuses a second sign-in the same day, which ends in onFailure.
     *
     * @param signType the sign kind, "0" for the day's sign-in
     * @param id       the day (or reward) the sign-in was started from
     */
    public static void sign(String signType, String id, final SignCallback callback) {
        Map<String, String> params = new HashMap<>();
        params.put("signtype", signType);
        params.put("id", id);
        HttpClient.post(ApiUrls.signinUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                SignedInfo info = null;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code", -1) == 0) {
                        info = new Gson().fromJson(object.optJSONObject("data").toString(), SignedInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (info == null) {
                    if (callback != null) {
                        callback.onFailure();
                    }
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(info);
                }
                SignActionListener action = actionListener.get();
                if (action != null) {
                    action.onSignRefreshed();
                }
                SignInfoListener listener = infoListener.get();
                if (listener != null) {
                    fetch(listener);
                }
            }

            @Override
            public void onFailure(String message) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    private static void fetch(final SignInfoListener listener) {
        HttpClient.request(ApiUrls.getSigninUrl, new HashMap<String, String>(), new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                TaskCenterSignInfo info;
                TaskHeadConfigInfo config = null;
                try {
                    JSONObject object = new JSONObject(result);
                    if (object.optInt("code", -1) != 0) {
                        return;
                    }
                    JSONObject data = object.getJSONObject("data");
                    Gson gson = new Gson();
                    info = gson.fromJson(data.toString(), TaskCenterSignInfo.class);
                    List<?> items = info.getTaskCenterSignItemBeanList();
                    for (int i = 0; items != null && i < items.size(); i++) {
                        info.getTaskCenterSignItemBeanList().get(i).setIndex(i);
                    }
                    if (data.optJSONObject("config") != null) {
                        config = gson.fromJson(data.optJSONObject("config").toString(), TaskHeadConfigInfo.class);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
                listener.onSignInfoLoaded(info);
                if (config != null) {
                    listener.onConfigLoaded(config);
                }
            }

            @Override
            public void onFailure(String message) {
            }
        });
    }
}
