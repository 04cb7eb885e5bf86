/*
 * Exposes native app features to H5 pages in a WebView through DSBridge, with one
 * @JavascriptInterface method per page-callable action. The arguments always arrive as a
 * JSONObject, and most methods read their fields from its "params" member. Methods ending in Sync
 * build a JSONObject and return it directly, or return nothing. Methods ending in Async get a
 * JsCallback and answer through complete: once, several times (download progress, balance changes)
 * or never (goBackAsync, a refused download). The host Activity, the balanceListeners list and
 * userPagePath are shared by all calls, and release must run when the page closes so listeners
 * added by accountGoldInfoAsync stop receiving changes.
 */
package com.pelraria.busniess.nativeh5.dsbridge.handlers;

import android.Manifest;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.pelraria.business.AppContext;
import com.pelraria.business.report.ErrorReporter;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.codec.ScreenLogFormatter;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.cache.CacheStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.location.LocationHelper;
import com.pelraria.business.permission.PermissionCallback;
import com.pelraria.business.permission.PermissionManager;
import com.pelraria.business.permission.PermissionUtils;
import com.pelraria.business.utils.AppUtils;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.busniess.listening.player.AudioPlayer;
import com.pelraria.busniess.listening.view.activity.AlbumActivity;
import com.pelraria.busniess.listening.view.activity.ListenHistoryActivity;
import com.pelraria.busniess.listening.view.activity.ListeningAudioDetailActivity;
import com.pelraria.busniess.login.bean.LoginResponseInfo;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.helper.LoginInfoApplier;
import com.pelraria.busniess.login.manager.LoginEntry;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.launch.NewUserDialogManager;
import com.pelraria.busniess.nativeh5.download.DownloadManager;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.nativeh5.model.DownloadRequest;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.nativeh5.utils.MiniProgramLauncher;
import com.pelraria.busniess.nativeh5.request.InstallStatusQuery;
import com.pelraria.busniess.nativeh5.request.NativeRequestHandler;
import com.pelraria.busniess.nativeh5.request.NewsScreenLogUploader;
import com.pelraria.busniess.nativeh5.request.PictureSaver;
import com.pelraria.busniess.polling.ConfigPoller;
import com.pelraria.busniess.walk.manager.ApkPathResolver;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.share.ShareImageHelper;
import com.pelraria.busniess.walk.share.ShareInviteAction;
import com.pelraria.common.helper.ConfigSync;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.common.helper.SmallTargetNotifier;
import com.pelraria.common.reminder.ReminderManager;
import com.pelraria.common.reminder.CalendarReminder.CalendarCallback;
import com.pelraria.common.view.widget.dialog.TwoButtonDialog;
import com.pelraria.lib.common.utils.DeviceUtils;
import com.pelraria.lib.common.utils.JsonUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.xm.XMMarker;
import com.fenvenex.xm.download.XMDownloadListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供H5页面通过DSBridge调用的Native接口
 */
public class JsBridgeApi {

    /**
     * Host Activity for all navigation, dialogs, permission requests and finish();
     * isActivityDestroyed checks it before a dialog is shown.
     */
    private Activity activity;
    /** Listeners added for the page by accountGoldInfoAsync, removed by release. */
    private final List<AdConfigManager.CoinBalanceListener> balanceListeners = new ArrayList<>();

    /**
     * Set only by userPagePathAsync and read through getUserPagePath, so it stays null until the
     * page sends it.
     */
    private String userPagePath;

    /**
     * The bridge keeps this Activity for its whole life, so one instance should serve one page.
     */
    public JsBridgeApi(Activity activity) {
        this.activity = activity;
    }

    /**
     * Collects profile, login, location, step, theme and push state into one object for the page.
     * isLogin and pushStatus are sent as the strings "1" or "0", while istourists is a boolean. If
     * any getter or put throws, the catch returns the fields filled so far instead of failing the
     * bridge call.
     */
    @JavascriptInterface
    public JSONObject getInfoSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            AccountChecker userInfoManager = AccountChecker.getInstance(activity);
            result.put("nick", userInfoManager.getNickname());
            result.put("image", userInfoManager.getAvatarUrl());
            result.put("istourists", AppInfo.isTourist());
            result.put("", AppInfo.getUserIdentifier());
            result.put("isLogin", (AppInfo.isLoggedIn() ? "1" : "0"));
            result.put("", AppInfo.getChannelId());
            result.put("position", AppInfo.getPosition());
            result.put("city", AppInfo.getCity());
            result.put("country", AppInfo.getCountry());
            result.put("inviteCode", userInfoManager.getInviteCode());//邀请码
            result.put("step", WalkManager.getInstance().getStepCount());
            result.put("themestyle", FeatureToggles.getInstance().getThemeStyle());//主题控制
            result.put("pushStatus", ShortcutHelper.isPushEnabled(activity) ? "1" : "0");//是否开启推送 1：是 0：否
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public JSONObject getBarHeightSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // Uses the application context, so the value does not depend on the host Activity; a
            // JSON failure returns an empty object.
            result.put("height", ScreenUtils.getStatusBarHeight(AppContext.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads params.package_list_and and returns DownloadManager's status for those package names
     * under "data". An absent or empty array gives an object without "data". A missing params
     * object throws inside the try and also yields an empty object.
     */
    @JavascriptInterface
    public JSONObject appDownloadStatusSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = args.optJSONObject("params");
            JSONArray packageList = params.optJSONArray("package_list_and");
            if (packageList != null && packageList.length() > 0) {
                List<String> packagePres = new ArrayList<>();
                for (int i = 0; i < packageList.length(); i++) {
                    // optString turns a non-string element into its text form and an absent one
                    // into an empty string, so the list keeps the array's length.
                    String packagePre = packageList.optString(i);
                    packagePres.add(packagePre);
                }
                result.put("data", DownloadManager.getInstance().queryStatus(packagePres));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a page-owned string from CacheStorage and returns it under "result", or an empty
     * string when nothing is stored.
     */
    @JavascriptInterface
    public JSONObject getCacheSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            JSONObject params = args.optJSONObject("params");
            String key = params.optString("key");
            String bindAccid = params.optString("bindAccid");
            // When the page sends no bindAccid and a user is logged in, the account id is appended
            // so each account gets its own entry: key "task" with accid 123 reads "task123". Any
            // non-empty bindAccid keeps the raw key shared by all accounts. setCacheSync applies
            // the same rule, and both must stay in step or stored values will not be found again.
            if ("".equals(bindAccid) && AppInfo.isLoggedIn()) {
                key = key + AppInfo.getAccid();
            }
            String cache = CacheStorage.getInstance().getString(key, "");
            result.put("result", cache);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public JSONObject nativeAudioPlayFinishedSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // The player's tag is returned as the album id of the audio that just finished.
            result.put("albumId", AudioPlayer.getInstance().getTag());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @JavascriptInterface
    public JSONObject getNetworkStatusSync(JSONObject args) {
        JSONObject result = new JSONObject();
        try {
            // Returns AppInfo's network status as it is; a JSON failure gives an empty object.
            result.put("status", AppInfo.getNetworkStatus());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Only a positive answerType is forwarded as event 92. A missing params object, or a type of
     * zero or less (the default when absent), does nothing.
     */
    @JavascriptInterface
    public void syncAnswerSync(JSONObject args) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            int answerType = params.optInt("answerType", 0);
            if (answerType > 0) {
                AppObservable.getInstance().notifyEvent(92, answerType);
            }
        }
    }

    @JavascriptInterface
    public void goToViewLoginSync(JSONObject args) {
        // Opens the login screen on top of the host Activity; nothing is returned to the page.
        LoginActivity.launch(activity);
    }

    /**
     * Stores a page string in CacheStorage, with the key derived exactly as in getCacheSync. A
     * missing value is stored as an empty string because of optString.
     */
    @JavascriptInterface
    public void setCacheSync(JSONObject args) {
        try {
            JSONObject params = args.optJSONObject("params");
            String key = params.optString("key");
            String var = params.optString("value");
            String bindAccid = params.optString("bindAccid");
            if ("".equals(bindAccid) && AppInfo.isLoggedIn()) {
                key = key + AppInfo.getAccid();
            }
            CacheStorage.getInstance().putString(key, var);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void inviteStatusUpdateSync(JSONObject args) {
        // Only sets the flag on AccountChecker; the page gets no answer.
        AccountChecker.getInstance(activity).setInviteStatusUpdated(true);
    }

    @JavascriptInterface
    public void h5LoadFinishSync(JSONObject args) {
        // Tells observers the H5 page has finished loading; the page sends this after
        // startLoadingSync, which posts event 78.
        AppObservable.getInstance().notifyEvent(79);
    }

    @JavascriptInterface
    public void startLoadingSync(JSONObject args) {
        AppObservable.getInstance().notifyEvent(78);
    }

    @JavascriptInterface
    public void goBackAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Closes the host Activity and never completes the callback, since the page goes away with
        // it.
        activity.finish();
    }

    /**
     * Copies url, barColor and back into the bundle keys read by the new H5 screen; a missing back
     * flag becomes false. Without params no screen opens.
     */
    @JavascriptInterface
    public void openNewWebViewAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            Bundle bundle = new Bundle();
            bundle.putString("url", params.optString("url"));
            bundle.putString("title_bar_bg", params.optString("barColor"));
            bundle.putBoolean("title_bar_back", params.optBoolean("back"));
            H5Navigator.startH5WithBundle(activity, bundle);
        }
    }

    @JavascriptInterface
    public void nativeRequestAsync(JSONObject args, JsCallback callback) {
        // The whole args object and the callback go to NativeRequestHandler, which decides how and
        // when to answer.
        NativeRequestHandler.handleRequest(args, callback);
    }

    @JavascriptInterface
    public void uploadErrorLogAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Forwards the three error fields to ErrorReporter; without params nothing is reported and
        // nothing is answered.
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String socketype = params.optString("socketype");
            String url = params.optString("errorInterfaceUrl");
            String msg = params.optString("errormsg");
            ErrorReporter.reportError(socketype, url, msg);
        }
    }

    @JavascriptInterface
    public void shareWalkPictureAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // ShareInviteAction receives the callback and answers the page itself.
        new ShareInviteAction(args, activity, jsAsyncCallback).share();
    }

    @JavascriptInterface
    public void getPedometerInfoAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // WalkManager fetches pedometer data and completes the callback.
        WalkManager.getInstance().fetchPedometerInfo(activity, jsAsyncCallback);
    }

    @JavascriptInterface
    public void uploadActivityLogAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String actEntryId = params.optString("actentryid");
            String actId = params.optString("actid");
            String materialId = params.optString("materialid");
            String type = params.optString("type");
            String actType = params.optString("acttype");
            // The JSON fields are passed in trackActivityEvent's parameter order, not the order
            // they are read: actType comes before actId, so keep this order when editing.
            EventTracker.trackActivityEvent(actEntryId, actType, actId, "", materialId, type);
        }
    }

    @JavascriptInterface
    public void toastAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String msg = params.optString("msg");
            // An empty or absent msg shows no toast.
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    }

    @JavascriptInterface
    public void copyAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String text = params.optString("text");
            // The text is copied even when empty; the toast only appears when msg is given.
            DeviceUtils.copyToClipboard(activity, text);

            String msg = params.optString("msg");
            if (!TextUtils.isEmpty(msg)) {
                ToastUtils.show(msg);
            }
        }
    }

    @JavascriptInterface
    public void wxAuthorizeAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Starts a LoginManager login and, on success, returns name, icon, openId and unionID. A
        // failure leaves the callback uncompleted, so the page gets no answer in that case.
        LoginManager.getInstance().login(new LoginCallback() {
            @Override
            public void onLoginSuccess(LoginInfo loginInfo) {
                JSONObject object = new JSONObject();
                try {
                    object.put("name", loginInfo.getNickname());
                    object.put("icon", loginInfo.getFigureurl());
                    object.put("openId", loginInfo.getOpenId());
                    object.put("unionID", loginInfo.getUnionid());
                    jsAsyncCallback.complete(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onLoginFailure(int loginType, int errorCode, String errorMessage) {
            }
        });
    }

    @JavascriptInterface
    public void openLiteAppAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String path = params.optString("path");
            String originalId = params.optString("originalId");
            // The launch result goes back to the page as 1 or 0 through reportLiteAppOpened.
            reportLiteAppOpened(jsAsyncCallback, path, originalId);
        }
    }

    /**
     * Opens an external URL or, when url is empty, launches the app by pkgName. On success the
     * callback completes with no value, except when needAwakeLog is "1", where the page gets no
     * answer from here. On failure it completes with an empty string, so the page can tell the two
     * cases apart.
     */
    @JavascriptInterface
    public void toOpenAppAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String url = params.optString("url");
            String pkgName = params.optString("pkgName");
            String needAwakeLog = params.optString("needAwakeLog");
            boolean jumpSuccess;
            if (!TextUtils.isEmpty(url)) {
                jumpSuccess = H5Navigator.openExternalUrl(activity, url);
            } else {
                jumpSuccess = H5Navigator.launchAppByPackage(activity, pkgName);
            }
            if (jumpSuccess) {
                if (!"1".equals(needAwakeLog)) {
                    jsAsyncCallback.complete();
                }
            } else {
                jsAsyncCallback.complete("");
            }
        }
    }

    @JavascriptInterface
    public void userPagePathAsync(JSONObject args, JsCallback jsAsyncCallback) {
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            // Stored for getUserPagePath; without params the previous value is kept.
            userPagePath = params.optString("");
        }
    }

    @JavascriptInterface
    public void goBindMobileAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // LoginEntry starts the mobile-binding flow; the page gets no answer.
        LoginEntry.getInstance(activity).bindMobile(activity);
    }

    @JavascriptInterface
    public void openDialogAsync(JSONObject args, JsCallback callback) {
        // Held in a final local so the nested anonymous callbacks below can use it.
        final JsCallback jsAsyncCallback = callback;

        // Stops before building any dialog on a window that is closing or already gone.
        if (isActivityDestroyed()) return;

        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            String type = params.optString("type");
            switch (type) {
                case "1":
                    // Type "1" shows the new-user reward dialog, which gets the callback and
                    // answers the page itself.
                    NewUserDialogManager.getInstance().showRewardDialogWithCallback(activity, 3, jsAsyncCallback);
                    break;
                case "2":
                    ReminderManager.showReminderDialog(activity, new CalendarCallback() {
                        @Override
                        public void onSuccess() {
                            // Type "2" answers only after the reminder is added and
                            // ReminderManager reports the task completed; a failure to add it
                            // completes with an empty string. Other types are ignored with no
                            // answer.
                            ReminderManager.checkTaskCompleted(new ReminderManager.TaskCallback() {
                                @Override
                                public void onTaskCompleted() {
                                    jsAsyncCallback.complete();
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                            jsAsyncCallback.complete("");
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Applies login data sent by the page. "params" is required: getJSONObject throws when it is
     * absent, and the catch ends the call. userinfos must be a JSON string that parses to a
     * LoginResponseInfo with code "0"; otherwise nothing is applied and the page gets no answer.
     */
    @JavascriptInterface
    public void setUserInfoAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                String userInfos = params.optString("userinfos");
                if (!TextUtils.isEmpty(userInfos)) {
                    LoginResponseInfo responseInfo = JsonUtils.fromJson(userInfos, LoginResponseInfo.class);
                    if (responseInfo != null && "0".equals(responseInfo.getCode())) {
                        AppEvent appEvent = new AppEvent();
                        int type = params.optInt("type");
                        // type 1 sets event type 12 and type 2 sets 16. Any other type leaves the
                        // AppEvent's type at its default, but the login data is still applied.
                        switch (type) {
                            case 1:
                                appEvent.setEventType(12);
                                break;
                            case 2:
                                appEvent.setEventType(16);
                                break;
                            default:
                                break;
                        }
                        new LoginInfoApplier().apply(activity, responseInfo, type, appEvent);
                        // Completes only after LoginInfoApplier has run, so the page can rely on
                        // the new login state when it gets the answer.
                        jsAsyncCallback.complete();
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to a native page chosen by type. Unknown types do nothing, and a missing params
     * object throws inside the try, so the page gets no answer either way.
     */
    @JavascriptInterface
    public void changeToAppPageAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                switch (type) {
                    case 13:
                        H5Navigator.openSleepHome(activity);
                        break;
                    case 9:
                        H5Navigator.openRunningTab(activity);
                        break;
                    case 8:
                        H5Navigator.openCustomerService(activity);
                        break;
                    case 6:
                        H5Navigator.openActivityTab(activity);
                        break;
                    case 3:
                        H5Navigator.openMakeMoneyTab(activity);
                        break;
                    case 1:
                        H5Navigator.openWalkTab(activity);
                        break;
                    case 4:
                        H5Navigator.openMineTab(activity);
                        break;
                    case 7:
                        H5Navigator.openWalkMatch(activity);
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void getPollingDataAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Passes on whatever ConfigPoller last stored, without a copy or a new request.
        Object data = ConfigPoller.lastResponse;
        jsAsyncCallback.complete(data);
    }

    /**
     * Each call registers a new listener that completes the callback on every balance change, with
     * both values as strings: money 1.5 and coins 200 arrive as "1.5" and "200". Calling it twice
     * makes every change answer twice until release runs.
     */
    @JavascriptInterface
    public void accountGoldInfoAsync(JSONObject args, JsCallback jsAsyncCallback) {
        AdConfigManager.CoinBalanceListener listener = new AdConfigManager.CoinBalanceListener() {
            @Override
            public void onBalanceChanged(double money, int coins) {
                JSONObject object = new JSONObject();
                try {
                    object.put("money", String.valueOf(money));
                    object.put("gold", String.valueOf(coins));
                    jsAsyncCallback.complete(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        // Kept here as well as in AdConfigManager so release can find and remove exactly the
        // listeners this page added.
        balanceListeners.add(listener);
        AdConfigManager.getInstance().addListener(listener);
    }

    /** The page is closed: its balance listeners stop hearing changes. */
    public void release() {
        // Removes every listener this bridge registered and clears the list, so a second release
        // does nothing.
        for (AdConfigManager.CoinBalanceListener listener : balanceListeners) {
            AdConfigManager.getInstance().removeListener(listener);
        }
        balanceListeners.clear();
    }

    @JavascriptInterface
    public void stepAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Finds the location first, then pushes step data through WalkManager, which completes the
        // callback. A failed location completes with an empty string.
        LocationHelper.getInstance().locate(new LocationHelper.LocationCallback() {
            // Set once the location changes, so a later onSuccess does not push the step info a
            // second time. onChanged then onSuccess gives one push, but each further onChanged
            // pushes again.
            boolean changed = false;

            @Override
            public void onSuccess() {
                if (!changed)
                    WalkManager.getInstance().pushStepInfo(activity, jsAsyncCallback);
            }

            @Override
            public void onFailure() {
                jsAsyncCallback.complete("");
            }

            @Override
            public void onChanged() {
                changed = true;
                WalkManager.getInstance().pushStepInfo(activity, jsAsyncCallback);
            }
        });
    }

    @JavascriptInterface
    public void checkCompleteAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Posts event 37 to observers; the page gets no answer.
        AppObservable.getInstance().notifyEvent(37);
    }

    @JavascriptInterface
    public void userLogOffAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Switches to the mine tab before logging off, then shows the string resource as a toast.
        H5Navigator.openMineTab(activity);
        AccountChecker.getInstance(activity).logOff();
        ToastUtils.show(R.string.az);
    }

    /**
     * Starts a download through DownloadManager for a whitelisted url and package name. A url
     * outside the whitelist returns with no answer. A missing params object throws and is caught.
     */
    @JavascriptInterface
    public void downloadAppAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject dataJson = args.optJSONObject("params");
            String url = dataJson.optString("url");
            String pkg = dataJson.optString("pkg");
            if (!NativeRequestHandler.isWhitelisted(url)) {
                return;
            }

            DownloadRequest downloadRequest = new DownloadRequest();
            downloadRequest.setUrl(url);
            downloadRequest.setPackageName(pkg);

            DownloadManager.getInstance().startDownload(activity, downloadRequest);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void toGetAppInstallStatusAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.optJSONObject("params");
            // InstallStatusQuery builds the full answer from params, and it is sent back as it is.
            JSONObject result = new InstallStatusQuery().query(params);
            jsAsyncCallback.complete(result);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reports whether package_name is installed and, if not, the local APK path ApkPathResolver
     * finds for url. apkPath stays empty when the app is installed or no file is found, and it can
     * be passed back to installAppV2Async.
     */
    @JavascriptInterface
    public void getAppStatusV2Async(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.optJSONObject("params");
            if (params != null) {
                String status = "";
                String filePath = "";
                String pkg = params.optString("package_name");
                String url = params.optString("url");

                boolean isInstalled = AppUtils.isAppInstalled(activity, pkg);
                if (isInstalled) {
                    status = "";
                } else {
                    filePath = ApkPathResolver.getInstance().resolvePath(url);
                    if (!TextUtils.isEmpty(filePath)) {
                        status = "";
                    }
                }

                JSONObject data = new JSONObject();
                data.put("status", status);
                data.put("apkPath", filePath);
                jsAsyncCallback.complete(data);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Downloads an APK and reports each stage through the same callback, so the page receives many
     * answers: "1" with progress, "4" on pause, "2" when done, and "5" or "6" on error. Without
     * params nothing happens and no answer is sent.
     */
    @JavascriptInterface
    public void downloadAppV2Async(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.optJSONObject("params");
            if (params != null) {
                String url = params.optString("url");
                String pkg = params.optString("package_name");
                // Only the app's own hosts; another is answered as a failed download.
                if (!NativeRequestHandler.isWhitelisted(url)) {
                    jsAsyncCallback.complete(new JSONObject().put("status", "5"));
                    return;
                }

                // XMMarker.marker0 gets the url, the package name and a listener; each listener
                // method below turns one stage into a status object for the page.
                XMMarker.marker0(url, pkg, new XMDownloadListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete(String filePath) {
                        try {
                            JSONObject data = new JSONObject();
                            // The page learns of completion before the install starts, so it still
                            // gets "2" if the install call throws; that exception is caught below.
                            data.put("status", "2");
                            jsAsyncCallback.complete(data);

                            DownloadManager.getInstance().install(activity, filePath, pkg);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        try {
                            JSONObject data = new JSONObject();
                            // Error code 8880 is reported as "6"; every other code is reported as
                            // "5", the same status given to a url outside the whitelist.
                            if (errCode == 8880) {
                                data.put("status", "6");
                            } else {
                                data.put("status", "5");
                            }

                            jsAsyncCallback.complete(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("status", "1");
                            // The progress number is sent under the key "progerss", spelled as
                            // written here.
                            data.put("progerss", progress);
                            jsAsyncCallback.complete(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onPause() {
                        try {
                            JSONObject data = new JSONObject();
                            data.put("status", "4");

                            jsAsyncCallback.complete(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Installs the APK at apkPath for package_name, usually a path from getAppStatusV2Async or a
     * finished download; the page gets no answer.
     */
    @JavascriptInterface
    public void installAppV2Async(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.optJSONObject("params");
            if (params != null) {
                String filePath = params.optString("apkPath");
                String pkg = params.optString("package_name");

                DownloadManager.getInstance().install(activity, filePath, pkg);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void savePictureAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // PictureSaver owns the callback and answers once the save finishes.
        new PictureSaver(activity, args, jsAsyncCallback).save();
    }

    @JavascriptInterface
    public void shareAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // The callback is not passed on, so sharing sends the page no answer.
        new ShareImageHelper().start(activity, args);
    }

    @JavascriptInterface
    public void dotStatisticsAsync(JSONObject args, JsCallback jsAsyncCallback) {
    }

    /**
     * Only type 2 does anything. It saves the "data" string in SmallTargetNotifier and then
     * schedules the next target. A missing "data" makes getString throw before anything is saved,
     * and the catch ends the call.
     */
    @JavascriptInterface
    public void taskCompletionAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                switch (type) {
                    case 1:
                        break;
                    case 2:
                        SmallTargetNotifier.getInstance().saveConfig(params.getString("data"));
                        SmallTargetNotifier.getInstance().scheduleNextTarget(activity);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the news items the page lists under "show" to a whitelisted url. A url outside the
     * whitelist completes with the fixed message instead of uploading. On success the response is
     * formatted by ScreenLogFormatter and returned under "result"; on failure the HTTP message is
     * passed back as the answer.
     */
    @JavascriptInterface
    public void uploadNewsIntoScreenLogAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                String url = params.optString("url");
                if (!NativeRequestHandler.isWhitelisted(url)) {
                    jsAsyncCallback.complete("接口host不在白名单内");
                    return;
                }

                JSONArray entities = params.optJSONArray("show");
                NewsScreenLogUploader.upload(url, entities, new HttpCallback() {
                    @Override
                    public void onSuccess(String dataString) {
                        try {
                            String result = ScreenLogFormatter.format(dataString);
                            JSONObject data = new JSONObject();
                            data.put("result", result);

                            jsAsyncCallback.complete(data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(String msg) {
                        jsAsyncCallback.complete(msg);
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setRankAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                // optLong gives 0 when rank is absent, so event 53 is still posted with 0.
                long rank = params.optLong("rank");
                AppObservable.getInstance().notifyEvent(53, rank);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void goPushViewAsync(JSONObject args, JsCallback jsAsyncCallback) {
        // Opens the system push settings; the page can read the new state later through
        // getInfoSync's pushStatus.
        ShortcutHelper.openPushSettings(activity);
    }

    /**
     * Opens a listening screen chosen by type: 1 history, 2 the history screen in unlock mode, 3
     * an album, 4 the audio detail. Types 3 and 4 need an id and show the dy toast when it is
     * empty; type 5 only shows that toast. Any other type opens nothing.
     */
    @JavascriptInterface
    public void routeListenAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                String id = params.optString("");

                // Source fields are written to the shared AudioPlayer for every call, even when no
                // screen opens; absent fields become empty strings.
                AudioPlayer.getInstance().pageSource = params.optString("mouldid", "");
                AudioPlayer.getInstance().sourceId = params.optString("category_id", "");

                Bundle bundle = new Bundle();
                if (type == 1) {//听书播放历史页面
                    bundle.putString("key_page_type", "from_history");
                    ListenHistoryActivity.launch(activity, bundle);
                } else if (type == 2) {
                    bundle.putString("key_page_type", "from_unlock");
                    ListenHistoryActivity.launch(activity, bundle);
                } else if (type == 3) {//播单页面
                    if (!TextUtils.isEmpty(id)) {
                        bundle.putString("key_album_id", id);
                        AlbumActivity.launch(activity, bundle);
                    } else {
                        ToastUtils.show(R.string.dy);
                    }
                } else if (type == 4) {//播放页
                    if (!TextUtils.isEmpty(id)) {
                        bundle.putString("ids", id);
                        ListeningAudioDetailActivity.start(activity, bundle);
                    } else {
                        ToastUtils.show(R.string.dy);
                    }
                } else if (type == 5) {
                    if (TextUtils.isEmpty(id)) {
                        ToastUtils.show(R.string.dy);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * type 1 posts event 67 and type 2 posts 68. type 3 posts event 73 with the whole args object,
     * not just params. Other types do nothing.
     */
    @JavascriptInterface
    public void joinOrExitGroupAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            if (params != null) {
                int type = params.optInt("type");
                switch (type) {
                    case 1://加入
                        AppObservable.getInstance().notifyEvent(67);
                        break;
                    case 2://退出
                        AppObservable.getInstance().notifyEvent(68);
                        break;
                    case 3:
                        AppObservable.getInstance().notifyEvent(73, args);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * type 1 posts event 76 and type 3 posts 89; type 2 and other values do nothing. A missing
     * params object throws and is caught.
     */
    @JavascriptInterface
    public void sendFitnessMessageAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            int type = params.optInt("type");
            switch (type) {
                case 1:
                    AppObservable.getInstance().notifyEvent(76);
                    break;
                case 2:
                    break;
                case 3:
                    AppObservable.getInstance().notifyEvent(89);
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void syncTargetNumAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            // The target arrives as a string and WalkManager gets it as it is; an absent field
            // becomes an empty string.
            String targetStep = params.optString("targetStep");
            WalkManager.getInstance().setTargetStep(targetStep);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @JavascriptInterface
    public void setRemindCtiyAsync(JSONObject args, JsCallback jsAsyncCallback) {
        try {
            JSONObject params = args.getJSONObject("params");
            String cityCode = params.optString("cityCode");
            String city = params.optString("city");

            // City name and city code are saved together in one call to ConfigSync.
            ConfigSync.getInstance().saveRemindCity(activity, city, cityCode);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Replies with city and country. If PermissionUtils reports the fine and coarse location
     * permissions as held, it locates at once; otherwise it asks for them. On denial a dialog
     * offers to open the permission settings, and the callback is never completed.
     */
    @JavascriptInterface
    public void getCurrentLocationAsync(JSONObject args, JsCallback jsAsyncCallback) {
        String[] permissions = new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        };
        if (PermissionUtils.hasPermissions(AppContext.getContext(), permissions))
            replyWithLocation(jsAsyncCallback);
        else
            PermissionManager.getInstance().requestPermissions(activity, permissions, new PermissionCallback() {
                @Override
                public void onGranted() {
                    replyWithLocation(jsAsyncCallback);
                }

                @Override
                public void onDenied() {
                    // A two-button dialog: the left button only closes it, the right one closes it
                    // and opens the app's permission settings.
                    final TwoButtonDialog dialog = new TwoButtonDialog(activity);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setTitleText("该功能需要开启定位权限\n"+"\n"+"请点击'去设置'-'权限'打开相关权限");
                    dialog.setLeftButtonText("");
                    dialog.setRightButtonText("");
                    dialog.setOnButtonClickListener(new TwoButtonDialog.ButtonListener() {
                        @Override
                        public void onLeftClick() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onRightClick() {
                            dialog.dismiss();
                            PermissionUtils.openPermissionSettings(activity, 1);

                        }
                    });

                    // The permission result can arrive after the page has closed, so the dialog is
                    // shown only while the Activity is still alive.
                    if (!isActivityDestroyed()) {
                        dialog.show();
                    }
                }
            });
    }

    private boolean isActivityDestroyed() {
        // isDestroyed needs API 17 (JELLY_BEAN_MR1), so on older devices only isFinishing is
        // checked.
        return activity.isFinishing() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
    }

    private void reportLiteAppOpened(JsCallback callback, String path, String originalId) {
        // The launcher's boolean result is sent to the page as 1 or 0.
        boolean success = MiniProgramLauncher.launchWeChatMiniProgram(activity, path, originalId);
        callback.complete(success ? 1 : 0);
    }

    /**
     * Locates the device and, on success, answers with AppInfo's city and country. onChanged is
     * empty, so a location change alone sends no answer and the page gets at most one reply per
     * call. A failure answers with an empty string.
     */
    private void replyWithLocation(JsCallback callback) {
        LocationHelper.getInstance().locate(new LocationHelper.LocationCallback() {
            @Override
            public void onChanged() {
            }

            @Override
            public void onSuccess() {
                try {
                    JSONObject object = new JSONObject();
                    object.put("city", AppInfo.getCity());
                    object.put("country", AppInfo.getCountry());
                    callback.complete(object);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                callback.complete("");
            }
        });
    }

    /**
     * Returns the value last set by userPagePathAsync, or null if the page never sent one.
     */
    public String getUserPagePath() {
        return userPagePath;
    }

}
