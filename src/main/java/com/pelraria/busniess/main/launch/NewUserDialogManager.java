/*
 * Runs the new-user reward flow and a reusable reward-video flow built from the same steps.
 * showNewUserDialog returns early through finishRequest when polling is on, the user is logged
 * out, offline, or the per-account cached status is "0"; otherwise, after 300 ms, it shows a
 * PromoDialog. A click asks the server for the status ("1" leads on, "0" ends the flow), preloads
 * a reward video, plays it, then requests the bonus, adds it to the stored balance and shows a big
 * reward dialog. The singleton holds mode, the finish listener and a click guard, which these
 * callbacks read and reset across async steps.
 */
package com.pelraria.busniess.main.launch;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.shadow.branch.AdLoader;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.TextUtils;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.AppContext;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.utils.AppFlags;
import com.pelraria.business.utils.ConnectivityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.nativeh5.dsbridge.JsCallback;
import com.pelraria.busniess.polling.config.PollingConfig;
import com.pelraria.busniess.walk.reward.WalkRewardHelper;
import com.pelraria.common.view.widget.dialog.PromoDialog;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * One shared instance, so a later call overwrites mode, and showNewUserDialog also replaces the
 * finish listener of an earlier call.
 */
public class NewUserDialogManager {

    /**
     * Fired by finishRequest and then cleared, so the listener runs at most once per
     * showNewUserDialog call.
     */
    private OnFinishListener dismissCallback;
    private boolean finished;
    /**
     * Set by the first click on the new-user dialog so further clicks are ignored while a request
     * or video load is pending; each error branch, a loaded video or the dialog's dismissal clears
     * it.
     */
    private boolean isHandlingDialog;
    /**
     * 1 marks the new-user flow; only in mode 1 do failure, already-claimed, error and
     * big-dialog-close paths call finishRequest.
     */
    private int mode;
    private boolean isPending;

    private static NewUserDialogManager instance;
    /**
     * Starts at 0 for each instance and is only written to storage, never read back here, so the
     * stored count restarts after a new process.
     */
    private int failureCount;


    /**
     * 获取发送新人红包的状态
     */
    private boolean isNewUserDialogCached() {
        // Only "0" counts as cached; a missing value, "1" or any other status lets the dialog
        // show.
        String status = SpStorage.getString("new_user_dialog_cache" + AppInfo.getAccountId(), "");
        if (TextUtils.isEmpty(status)) {
            return false;
        }
        return "0".equals(status);
    }

    public void showNewUserDialog(Activity activity, OnFinishListener listener) {

        if (isActivityUnavailable(activity)) {
            return;
        }
        // Replacing the listener drops one left by an earlier call that had not finished, without
        // calling it.
        finished = false;
        isPending = true;
        dismissCallback = listener;
        // Each early exit still calls finishRequest so the caller's listener fires and whatever
        // waits on it can continue.
        if (PollingConfig.isEnabled()) {
            finishRequest();
            return ;
        }
        if (!AppInfo.isLogin()) {
            finishRequest();
            return;
        }
        if (isNewUserDialogCached() || !ConnectivityUtils.isNetworkAvailable(AppContext.getContext())) {
            // An already-claimed status or no network also clears the need-show flag.
            SpStorage.putBoolean("need_show_new_user_dialog", false);
            finishRequest();
            return;
        }
        mode = 1;
        // Raised before the 300 ms delay so the flag covers the wait as well as the dialog itself.
        AppFlags.isDialogShowing = true;

        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The activity may have finished during the delay, so the flag is lowered here
                // because no dismiss listener will do it.
                if (isActivityUnavailable(activity)) {
                    AppFlags.isDialogShowing = false;
                    finishRequest();
                    return;
                }

                final PromoDialog dialog = new PromoDialog(activity, new PromoDialog.PromoListener() {
                    @Override
                    public void onAdClick(DialogInterface dialog) {
                        if (isHandlingDialog)
                            return;
                        isHandlingDialog = true;
                        requestNewUserReward(activity, dialog);
                    }

                    @Override
                    public void onAdClose(DialogInterface dialog) {
                        dialog.dismiss();
                        finishRequest();
                    }
                });
                // Runs for every dismissal, including dismissDialog after a video loads, so both
                // flags are reset whichever path closed the dialog.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isHandlingDialog = false;
                        AppFlags.isDialogShowing = false;
                    }
                });
                dialog.show();
            }
        }, 300);
    }


    public void showRewardDialog(final Activity activity, int mode) {
        showRewardDialogWithCallback(activity, mode, null);
    }

    /**
     * Same video-and-bonus steps for other callers, with the caller's mode; the callback, if
     * given, is completed only when a bonus is granted.
     */
    public void showRewardDialogWithCallback(final Activity activity, int mode, final JsCallback<Object> callback) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        // With mode 1, failure paths call finishRequest with whatever listener showNewUserDialog
        // left, which may already be null.
        this.mode = mode;
        new PromoDialog(activity, new PromoDialog.PromoListener() {
            @Override
            public void onAdClick(DialogInterface dialog) {
                dismissDialog(dialog);
                // false for reuseShowParams, unlike the new-user path, which passes true after its
                // own preload.
                loadRewardVideo(activity, false, callback);
            }

            @Override
            public void onAdClose(DialogInterface dialog) {
                dismissDialog(dialog);
            }
        }).show();
    }

    /**
     * A cached "1" skips the network; otherwise the login token is posted and the returned status
     * is cached before acting on it.
     */
    private void requestNewUserReward(final Activity activity, final DialogInterface dialog) {
        // A cached status of "1" means the reward is still available
        if (TextUtils.equals("1", SpStorage.getString("new_user_dialog_cache" + AppInfo.getAccountId(), null))) {
            showRewardVideo(activity, dialog);
            return;
        }
        Map<String, String> param = new HashMap<>();
        param.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.newsPersonUrl, param, new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    ToastUtils.show(R.string.ch);
                    isHandlingDialog = false;
                    return;
                }
                // Starts as the generic message and is cleared for status "1" or replaced for "0";
                // the finally shows what remains. Example: code "0" with status "1" gives no
                // toast, while code "5" or a parse error gives the generic one.
                String toastStr = ResourceUtils.getString(R.string.ch);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if (TextUtils.equals("0", code)) {
                        JSONObject subJsonObject = jsonObject.optJSONObject("data");
                        if (subJsonObject != null) {
                            String status = subJsonObject.optString("status");
                            // Any status is stored, including "" when it is missing, which
                            // isNewUserDialogCached then reads as not cached.
                            SpStorage.putString("new_user_dialog_cache" + AppInfo.getAccountId(), status);
                            if (TextUtils.equals("1", status)) {
                                toastStr = null;
                                showRewardVideo(activity, dialog);
                            }
                            if (TextUtils.equals("0", status)) {
                                SpStorage.putBoolean("need_show_new_user_dialog", false);
                                toastStr = ResourceUtils.getString(R.string.k8);
                                dismissDialog(dialog);
                                finishRequest();
                                isHandlingDialog = false;
                            } else if (!TextUtils.equals("1", status)) {
                                isHandlingDialog = false;
                            }

                        } else {
                            isHandlingDialog = false;
                        }
                    } else {
                        isHandlingDialog = false;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    isHandlingDialog = false;
                } finally {
                    if (!TextUtils.isEmpty(toastStr)) {
                        ToastUtils.show(toastStr);
                    }
                }

            }

            @Override
            public void onFailure(String error) {
                isHandlingDialog = false;
                ToastUtils.show(R.string.ch);
            }
        });
    }

    /**
     * Null-tolerant; any exception thrown by dismiss is swallowed so callers can dismiss a dialog
     * that may already be gone.
     */
    private void dismissDialog(DialogInterface dialog) {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Preloads the material first: only on success is the promo dialog dismissed and the video
     * played; on error the dialog stays open and the cleared guard lets the user click again.
     */
    private void showRewardVideo(final Activity activity, final DialogInterface dialog) {
        AdLoader.loadRewardVideo("rewardvideoxrfl", new AdLoadListener<VideoAdMaterial>() {

            @Override
            public boolean onLoaded(VideoAdMaterial content) {
                dismissDialog(dialog);
                loadRewardVideo(activity, true, null);
                isHandlingDialog = false;
                return false;
            }

            @Override
            public void onError(LoadMaterialError error) {
                isHandlingDialog = false;
                ToastUtils.show("视频不见了，请下次再试");

            }

        });
    }


    /**
     * A reward event that reports success leads to the bonus request; any other event or an error
     * goes to onRewardVideoFailed.
     */
    private void loadRewardVideo(final Activity activity, boolean reuseShowParams, final JsCallback<Object> jsCallback) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        RewardVideoLoader.loadRewardVideoWithOptions(activity, "rewardvideonormal", "rewardvideoxrfl",
                reuseShowParams, new RewardCallback() {
                    @Override
                    public void onReward(AdEvent event) {
                        // A null event, or one whose isSuccess() is false, counts as a failed
                        // load, the same as a RewardVideoError.
                        if (event == null || !event.isSuccess()) {
                            onRewardVideoFailed();
                            return;
                        }
                        playRewardVideo(activity, jsCallback);
                    }

                    @Override
                    public void onError(RewardVideoError error) {
                        onRewardVideoFailed();
                    }
                });


    }


    private void playRewardVideo(Activity activity, JsCallback<Object> callback) {
        fetchBonus(activity, callback);
    }


    private void onRewardVideoFailed() {
        // In mode 1 a failure is counted and ends the flow; in other modes it only shows the
        // generic toast and the listener is untouched.
        if (mode == 1) {
            SpStorage.putInt("new_user_reward_failure_count", ++failureCount);
            ToastUtils.show("视频不见了，请下次再试");
            finishRequest();
        } else {
            ToastUtils.show(R.string.ch);
        }
    }

    private void fetchBonus(final Activity activity, final JsCallback<Object> callback) {
        // The outcome of requestBonus picks one branch; in mode 1 a granted bonus finishes the
        // flow only when the big reward dialog closes.
        requestBonus(new BonusCallback() {

            @Override
            public void onBonus(int bonusCoins) {
                if (callback != null) {
                    callback.complete();
                }
                showBigRewardDialog(activity, bonusCoins);
            }

            @Override
            public void onAlreadyClaimed() {
                ToastUtils.show(R.string.k8);
                if (mode == 1) {
                    finishRequest();
                }
            }

            @Override
            public void onRequestError() {
                ToastUtils.show(R.string.ch);
                if (mode == 1) {
                    finishRequest();
                }
            }
        });
    }


    private void requestBonus(BonusCallback callback) {
        Map<String, String> param = new HashMap<>();
        param.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.freshRewardUrl, param, callback(callback));
    }

    /**
     * Maps the reply: code "0" with an object in "data" adds coins, marks claimed and reports the
     * bonus; "-1" marks claimed and reports already claimed; an empty body, another code, a
     * missing or non-object "data", bad JSON or a network failure reports an error.
     */
    private HttpCallback callback(final BonusCallback callback) {
        return new HttpCallback() {
            @Override
            public void onSuccess(String json) {
                if (TextUtils.isEmpty(json)) {
                    notifyError(callback);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data == null) {
                            notifyError(callback);
                            return;
                        }
                        // optInt gives 0 when "bonus" is absent, so such a success still marks the
                        // reward claimed and reports 0 coins.
                        int bonus = data.optInt("bonus");
                        addBonusCoins(bonus);
                        // Both this and the "-1" branch store "0", so later showNewUserDialog
                        // calls exit early for this account.
                        SpStorage.putString("new_user_dialog_cache" + AppInfo.getAccountId(), "0");
                        SpStorage.putBoolean("need_show_new_user_dialog", false);
                        notifyBonus(callback, bonus);
                    } else if ("-1".equals(code)) {
                        SpStorage.putString("new_user_dialog_cache" + AppInfo.getAccountId(), "0");
                        SpStorage.putBoolean("need_show_new_user_dialog", false);
                        notifyAlreadyClaimed(callback);
                    } else {
                        notifyError(callback);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyError(callback);
                }
            }

            @Override
            public void onFailure(String error) {
                notifyError(callback);
            }
        };
    }

    private void notifyAlreadyClaimed(BonusCallback callback) {
        if (callback != null) {
            callback.onAlreadyClaimed();
        }
    }

    private void notifyBonus(BonusCallback callback, int bonus) {
        if (callback != null) {
            callback.onBonus(bonus);
        }
    }

    private void notifyError(BonusCallback callback) {
        if (callback != null) {
            callback.onRequestError();
        }
    }


    private void showBigRewardDialog(final Activity activity, final int bonus) {
        if (isActivityUnavailable(activity)) {
            return;
        }
        WalkRewardHelper.showRewardDialog(activity, "bignormal", "bigxrfl", bonus, true, new RewardListenerBase() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onClose() {
                if (mode == 1) {
                    finishRequest();
                }
            }
        });
    }

    /**
     * Adds to the coin count, derives cash at 10000 coins per unit and notifies observers.
     * Example: 12345 + 500 = 12845 coins gives 1.2845, formatted "1.28" and parsed back as 1.28.
     */
    private void addBonusCoins(int bonusCoins) {
        int coins = AdConfigManager.getInstance().getCoins() + bonusCoins;
        // 10000 coins make one unit of cash, rounded to two decimals
        double rmb = Double.parseDouble(new DecimalFormat("#" + ".00", new DecimalFormatSymbols(Locale.US)).format(coins * 1.0 / 10000.0));
        AdConfigManager.getInstance().updateBalance(rmb, coins);
        AppObservable.getInstance().notifyChanged(25);
    }

    /**
     * Safe to call repeatedly: after the first call the listener is null, and later calls only set
     * finished again.
     */
    private void finishRequest() {
        if (dismissCallback != null) {
            dismissCallback.onFinished();
            dismissCallback = null;
        }
        finished = true;
    }


    private boolean isActivityUnavailable(Activity activity) {
        if (activity == null) {
            return true;
        }
        if (activity.isFinishing()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
            return true;
        }
        return false;
    }


    public static NewUserDialogManager getInstance() {
        if (instance == null) {
            synchronized (NewUserDialogManager.class) {
                if (instance == null) {
                    instance = new NewUserDialogManager();
                }
            }
        }
        return instance;
    }

    /**
     * Told when the new-user flow ends through finishRequest, including the early exits in
     * showNewUserDialog.
     */
    public interface OnFinishListener {
        void onFinished();
    }

    /**
     * Outcome of the fresh-reward request as parsed by callback().
     */
    private interface BonusCallback {
        void onBonus(int bonusCoins);

        void onAlreadyClaimed();

        void onRequestError();
    }
}
