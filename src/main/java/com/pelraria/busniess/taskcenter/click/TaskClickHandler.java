/*
 * Turns a tap on a task-center item into that task's action. handleTaskClick first requires a
 * logged-in user and a real (not placeholder) item, then reads the item's id as a task type and
 * switches on it. In most types, status 1 claims the reward through claimTaskReward and status 0
 * starts the task: an H5 page, login, widget, shortcut, reminder, update check or reward video.
 * Video tasks go through showRewardVideo, which claims with isVideo true after a successful view.
 * claimTaskReward reports to the TaskCallback and then opens showRewardDialog. A tracking event is
 * sent after the switch whenever an event code was set.
 */
package com.pelraria.busniess.taskcenter.click;

import android.app.Activity;
import android.content.Context;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.TextUtils;
import android.view.View;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.account.bean.LoginInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogHelper;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.update.manager.AppUpdateManager;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.business.utils.ShortcutHelper;
import com.pelraria.busniess.appwidget.AppWidgetHelper;
import com.pelraria.busniess.login.callback.LoginCallback;
import com.pelraria.busniess.login.manager.LoginEntry;
import com.pelraria.busniess.login.manager.LoginManager;
import com.pelraria.busniess.login.request.LoginRequester;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.main.launch.NewUserDialogManager;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.taskcenter.callback.TaskCallback;
import com.pelraria.busniess.taskcenter.callback.TaskCenterCallback;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.api.TaskCenterApi;
import com.pelraria.busniess.walk.manager.WalkDataManager;
import com.pelraria.busniess.walk.reward.WalkRewardHelper;
import com.pelraria.common.reminder.CalendarReminder;
import com.pelraria.common.reminder.ReminderManager;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

/**
 * 任务点击操作
 */
public class TaskClickHandler {

    /**
     * item is dereferenced right after the login check, so it must be non-null for a logged-in
     * user; callback may be null and is checked before every use.
     */
    public static void handleTaskClick(View v, final TaskCenterItemBean item, Activity activity, TaskCallback callback) {
        // A logged-out user is sent to login, and no tracking event is sent for this click.
        if (!AppInfo.isLoggedIn()) {
            LoginActivity.start(activity);
            return;
        }
        // Placeholder items have no real task behind them, so the user is asked to pull to refresh
        // and nothing is tracked.
        if (item.isShowDefaultTask()) {
            ToastUtils.show("请下拉刷新数据");
            return;
        }
        String url;
        final int status = item.getStatus();
        final String id = item.getId();
        final int num = item.getNum();
        String event_code = "";
        // The status is sent as text in the tracking event, for example status 1 gives "1".
        String ext = "" + status;
        // The id picks the case below; an id that matches no case falls to the default branch,
        // which relies on the item's extra data.
        int taskType = StringUtils.toInt(id);
        switch (taskType) {
            case 1:
                // New-user reward task: for status 0 or 1 the dialog is shown, and on completion
                // the callback gets num with a gold value of 0 and the id as the name. Other
                // statuses do nothing but are still tracked.
                if (status == 0 || status == 1) {
                    NewUserDialogManager.getInstance().showRewardDialogWithCallback(activity, 4, new JsCallback<Object>() {
                        @Override
                        public void onResult(Object obj) {

                        }

                        @Override
                        public void onFailure(String code) {

                        }

                        @Override
                        public void onComplete() {
                            if (callback != null) {
                                callback.onReward(num, 0, id);
                            }
                        }
                    });
                }
                event_code = "1300001";
                break;
            case 2:
                // Cases 2, 3 and 4 share one pattern: status 1 claims, and status 0 sends guests
                // to login while other users get the task's own action. Other statuses only track.
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    if (AccountChecker.getInstance(activity).isGuest()) {
                        LoginActivity.start(activity);
                    } else {
                        H5Navigator.openH5Quinary(activity);
                    }
                }
                event_code = "1300002";
                break;
            case 3:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    if (AccountChecker.getInstance(activity).isGuest()) {
                        LoginActivity.start(activity);
                    } else {
                        // The loading dialog is shown before the async login and dismissed on each
                        // failure and on final success. Each dismissal is skipped if the activity
                        // is finishing, to avoid touching a closing window.
                        final LoadingDialog loadingDialog = LoadingDialogHelper.create(activity);
                        loadingDialog.show();
                        // Login runs in two steps: LoginManager produces LoginInfo, then
                        // LoginRequester submits it. Only a successful submit posts event 95 and
                        // the success toast.
                        LoginManager.getInstance().login(new LoginCallback() {
                            @Override
                            public void onFailure(int code, int errType, String msgDes) {
                                if (activity.isFinishing()) {
                                    return;
                                }
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }

                            @Override
                            public void onSuccess(LoginInfo info) {
                                new LoginRequester(activity).submit(info, new LoginCallback() {
                                    @Override
                                    public void onFailure(int code, int errType, String msgDes) {
                                        if (activity.isFinishing()) {
                                            return;
                                        }

                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(LoginInfo info) {
                                        // The event and toast come before the finishing check, so
                                        // they still happen when the activity is closing.
                                        AppObservable.getInstance().post(95);
                                        ToastUtils.show(ResourceUtils.getString(R.string.ck));
                                        if (activity.isFinishing()) {
                                            return;
                                        }
                                        if (loadingDialog != null && loadingDialog.isShowing()) {
                                            loadingDialog.dismiss();
                                        }
                                    }
                                });
                            }
                        });

                    }
                }
                event_code = "1300003";
                break;
            case 4:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    if (AccountChecker.getInstance(activity).isGuest()) {
                        LoginActivity.start(activity);
                    } else {
                        LoginEntry.getInstance(activity).launch(activity);
                    }
                }
                event_code = "1300004";
                break;
            case 5:
                // Cases 5, 11, 12 and 13 use a plain else, so any status other than 1, such as 2,
                // also opens the page. Other cases act only on status 0.
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else {
                    H5Navigator.openH5Tertiary(activity);
                }
                event_code = "1300005";
                break;
            case 6:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    // After the user adds the calendar reminder, completion is checked and event
                    // 32 is posted only once the task counts as done; a failed reminder is
                    // ignored.
                    ReminderManager.showReminderDialog(activity, new CalendarReminder.CalendarCallback() {
                        @Override
                        public void onSuccess() {
                            ReminderManager.checkTaskCompleted(new ReminderManager.TaskCallback() {
                                @Override
                                public void onTaskCompleted() {
                                    AppObservable.getInstance().post(32);
                                }
                            });
                        }

                        @Override
                        public void onFailure() {
                        }
                    });
                }
                event_code = "1300006";
                break;
            case 7:
                // Widget and shortcut tasks test status 0 first, but behave like the other cases:
                // 0 starts the task and 1 claims.
                if (status == 0) {
                    AppWidgetHelper.requestPinWidget(activity, "1");
                } else if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                }
                event_code = "1300007";
                break;
            case 8:
                if (status == 0) {
                    ShortcutHelper.createShortcut(activity);
                } else if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                }
                event_code = "1300008";
                break;
            case 9:
                // Unlike cases 2 to 4, any non-1 status reaches the guest check; a non-guest is
                // sent to the extra URL only when one is present.
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (AccountChecker.getInstance(activity).isGuest()) {
                    LoginActivity.start(activity);
                } else {
                    TaskCenterItemBean.TaskCenterItemExtraBean taskCenterItemExtraBean = item.getExtra();
                    if (taskCenterItemExtraBean != null) {
                        if (!StringUtils.isEmpty(taskCenterItemExtraBean.getUrl())) {
                            H5Navigator.startH5(activity, taskCenterItemExtraBean.getUrl());
                        }
                    }
                }
                event_code = "1300009";
                break;
            case 10:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    // Status 0 plays a video with the task id as its type; a successful view then
                    // claims with isVideo true, which changes the dialog's reward type.
                    showRewardVideo(activity, id, callback);
                }
                event_code = "1300010";
                break;
            case 11:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else {
                    H5Navigator.openH5Quaternary(activity);
                }
                event_code = "1300011";
                break;
            case 12:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else {
                    H5Navigator.openWalkTab(activity);
                }
                event_code = "1300012";
                break;
            case 13:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else {
                    H5Navigator.openWalkMatch(activity);
                }
                event_code = "1300013";
                break;
            case 16:
                // The callback is told of the navigation before the home page opens; this case
                // ignores status.
                if (callback != null) {
                    callback.onNavigate();
                }
                H5Navigator.openH5Home(activity);
                event_code = "1300016";
                break;
            case 17:
                // Status 1 here plays a video instead of claiming directly, and showRewardVideo
                // uses the "rewardvideocomch" source for id "17".
                if (status == 1) {

                    showRewardVideo(activity, id, callback);
                }
                event_code = "1300017";
                break;
            case 18:
                // No status check: the extra URL, if present, opens for any status, and the event
                // code does not follow the id pattern of the other cases.
                TaskCenterItemBean.TaskCenterItemExtraBean taskCenterItemExtraBean = item.getExtra();
                if (taskCenterItemExtraBean != null) {
                    if (!StringUtils.isEmpty(taskCenterItemExtraBean.getUrl())) {
                        H5Navigator.startH5(activity, taskCenterItemExtraBean.getUrl());
                    }
                }
                event_code = "1300024";
                break;
            case 20:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    // Status 0 queries offline walking rewards: a positive prize opens the lucky
                    // reward dialog, while zero, a negative value or no reward all show the same
                    // toast.
                    WalkDataManager.getInstance().queryOfflineReward(new WalkDataManager.OfflineRewardCallback() {
                        @Override
                        public void onReward(final int prizeNum, String prizeNumStr) {
                            if (prizeNum > 0) {
                                WalkRewardHelper.showLuckyReward(activity, prizeNum, prizeNumStr);
                            } else {
                                ToastUtils.show("离线也会产生收益（有上限），记得及时领取~");
                            }
                        }

                        @Override
                        public void onNoReward() {
                            ToastUtils.show("离线也会产生收益（有上限），记得及时领取~");
                        }
                    });


                }
                event_code = "1300031";
                break;
            case 21:
                if (status == 1) {
                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    AppUpdateManager.getInstance().checkUpdate(activity, 1);
                }
                event_code = "1300035";
                break;
            case 22:
                if (status == 1) {

                    claimTaskReward(activity, id, false, callback);
                } else if (status == 0) {
                    // Status 0 plays a video; showRewardVideo picks the "rewardvideohdxyx" source
                    // for id "22".
                    showRewardVideo(activity, id, callback);

                }
                event_code = "1300036";
                break;
            default:

                // Server-defined tasks are driven entirely by the extra data; with no extra
                // nothing happens and event_code stays empty, so nothing is tracked.
                TaskCenterItemBean.TaskCenterItemExtraBean extraBean = item.getExtra();
                if (extraBean != null) {
                    // Status 0 opens the URL and posts event 95, status 2 only reopens the URL,
                    // and status 1 depends on adv_type: "1" claims directly, "2" plays a video
                    // first, and any other value does nothing.
                    if (status == 0) {
                        url = extraBean.getUrl();
                        if (!StringUtils.isEmpty(url)) {
                            H5Navigator.startH5(activity, url);
                            AppObservable.getInstance().post(95);
                        }
                    } else if (status == 2) {
                        url = extraBean.getUrl();
                        if (!StringUtils.isEmpty(url)) {
                            H5Navigator.startH5(activity, url);
                        }
                    } else if (status == 1) {
                        if (TextUtils.equals(extraBean.getAdv_type(), "1")) {
                            claimTaskReward(activity, item.getId(), false, callback);
                        } else if (TextUtils.equals(extraBean.getAdv_type(), "2")) {
                            showRewardVideo(activity, item.getId(), callback);
                        }

                    }
                    // The tracking code comes from the extra data; if it is empty, the check after
                    // the switch skips tracking.
                    event_code = extraBean.getMateriel_id();
                }


                break;
        }
        // Tracking runs right after dispatch, before any async login, video or claim finishes, so
        // it records the click and not the outcome.
        if (!TextUtils.isEmpty(event_code)) {
            EventTracker.track(event_code, "entry", "", "", ext, "click");
        }
    }

    /**
     * 展示激励视频
     */
    private static void showRewardVideo(Activity activity, String type, TaskCallback callback) {
        String source;
        // The ad source depends on the task type: "17" gives "rewardvideocomch", "22" gives
        // "rewardvideohdxyx", and any other type, such as "10", gives "rewardvideotask".
        if ("17".equals(type)) {
            source = "rewardvideocomch";
        } else if ("22".equals(type)) {
            source = "rewardvideohdxyx";
        } else {
            source = "rewardvideotask";
        }
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideonormal", source, new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                //领取金币
                if (adEvent.isSuccess()) {
                    // The claim runs only after a successful reward event; isVideo true later
                    // makes the dialog use reward type 5.
                    claimTaskReward(activity, type, true, callback);
                }
            }

            @Override
            public void onError(RewardVideoError rewardVideoError) {
                // A load or play error only shows a toast; the callback is not called.
                ToastUtils.show(R.string.fk);
            }
        });
    }

    private static void claimTaskReward(final Context context, final String type, final boolean isVideo, final TaskCallback callback) {
        // type is the task id, which the server uses to decide what reward to grant.
        TaskCenterApi.claimReward(type, new TaskCenterCallback() {
            @Override
            public void onSuccess(String taskName, String taskDesc, int taskNum, int taskGold, int max, int is_cointask) {
                if (callback != null) {
                    // The callback hears of the reward before the dialog opens, so the caller can
                    // refresh its list while the dialog is still showing.
                    callback.onReward(taskNum, taskGold, taskName);
                }
                // Event 44 is posted only when the returned task name equals "17".
                if ("17".equals(taskName)) {
                    AppObservable.getInstance().post(44);
                }
                // taskDesc is passed on as the dialog's amount text and parsed to a number there.
                showRewardDialog(context, taskDesc, isVideo, max, is_cointask);
            }

            @Override
            public void onFailure() {
                // A failed claim only shows a toast; the callback is not notified.
                ToastUtils.show("领取失败");
            }
        });
    }

    private static void showRewardDialog(Context context, String type, boolean isVideo, int max, int is_cointask) {
        RewardDialogData data = new RewardDialogData();
        // rewardMax is set only for a positive max; zero or negative leaves the dialog's default
        // in place.
        if (max > 0) {
            data.rewardMax = max;
        }
        // The reward amount arrives as text and is parsed, for example "200" gives rewardMin 200.
        data.rewardMin = StringUtils.toInt(type);
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        data.detailText = "bignormal";
        data.tipText = "poptask";
        AdRequest adSlotRequest = new AdRequest();
        adSlotRequest.setSlotType("bignormal");
        adSlotRequest.setAdCount(1);
        // Video claims use reward type 5 and direct claims use 1, while the check-in flow uses 3.
        data.rewardType = isVideo ? 5 : 1;
        // Both listener methods are empty, so closing or confirming the dialog triggers nothing
        // further.
        RewardDialogs.loadAndShow(context, adSlotRequest, true, data, new RewardListenerBase() {
            @Override
            public void onClose() {
            }

            @Override
            public void onConfirm() {
            }
        });
    }


}
