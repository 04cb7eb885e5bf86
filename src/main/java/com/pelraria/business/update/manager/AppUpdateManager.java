package com.pelraria.business.update.manager;

import android.app.Activity;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.R;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app update: asks the server whether a newer release exists, offers it in a dialog (without a
 * cancel button when the update is forced) and, confirmed, downloads it through
 * {@link UpdateHelper}, telling the added listeners of the progress. The main screen registers
 * itself to show the offer of the check made at start; the settings screen checks on request and
 * is told when the app is up to date.
 */
public class AppUpdateManager {

    private static AppUpdateManager instance;

    private WeakReference<Activity> registered;
    private final List<AppUpdateListener> listeners = new ArrayList<>();

    public static synchronized AppUpdateManager getInstance() {
        if (instance == null) {
            instance = new AppUpdateManager();
        }
        return instance;
    }

    public void register(Activity activity) {
        registered = new WeakReference<>(activity);
    }

    public void unregister() {
        registered = null;
    }

    public void addListener(AppUpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** Forgets the progress listeners (their views are gone). */
    public void release() {
        listeners.clear();
    }

    /** The check made at start: an offer goes to the registered screen, nothing else is shown. */
    public void checkUpdate() {
        request(null);
    }

    /** A check the user asked for on this screen ({@code from} names the screen). */
    public void checkUpdate(Activity activity, int from) {
        request(activity);
    }

    private void request(final Activity asking) {
        Map<String, String> params = new HashMap<>();
        params.put("version_code", AppInfo.getVersionCode());
        HttpClient.request(ApiUrls.androidUpdateUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject data = null;
                try {
                    data = new JSONObject(result).optJSONObject("data");
                } catch (Exception e) {
                    e.printStackTrace();
                    if (asking != null) {
                        ToastUtils.show(R.string.update_failed);
                    }
                    return;
                }
                Activity activity = asking != null ? asking : registered == null ? null : registered.get();
                if (data != null && data.optInt("update") == 1 && !TextUtils.isEmpty(data.optString("url"))) {
                    if (activity != null && !activity.isFinishing()) {
                        offer(activity, data);
                    }
                } else if (asking != null) {
                    ToastUtils.show(R.string.update_latest);
                }
            }

            @Override
            public void onFailure(String error) {
                if (asking != null) {
                    ToastUtils.show(R.string.update_failed);
                }
            }
        });
    }

    private void offer(Activity activity, JSONObject data) {
        final String url = data.optString("url");
        String message = activity.getString(R.string.update_message, data.optString("version_name"));
        String cancel = data.optBoolean("force") ? null : activity.getString(R.string.update_later);
        DialogBuilder.create(activity, message, cancel, activity.getString(R.string.update_now),
                new DialogBuilder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        UpdateHelper.getInstance().download(url, new AppUpdateListener() {
                            @Override
                            public void onStart() {
                                for (AppUpdateListener listener : new ArrayList<>(listeners)) {
                                    listener.onStart();
                                }
                            }

                            @Override
                            public void onProgress(int progress) {
                                for (AppUpdateListener listener : new ArrayList<>(listeners)) {
                                    listener.onProgress(progress);
                                }
                            }

                            @Override
                            public void onComplete() {
                                for (AppUpdateListener listener : new ArrayList<>(listeners)) {
                                    listener.onComplete();
                                }
                            }

                            @Override
                            public void onError() {
                                ToastUtils.show(R.string.update_failed);
                                for (AppUpdateListener listener : new ArrayList<>(listeners)) {
                                    listener.onError();
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                    }
                }).show();
    }
}
