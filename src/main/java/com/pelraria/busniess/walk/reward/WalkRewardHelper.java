/*
 * Shows the walk reward popups and the rewarded videos behind them. The step exchange and lucky
 * reward popups, when confirmed, play a rewarded video through showRewardVideo. Once the ad
 * reports success, the task reward is fetched from WalkManager and a result dialog is shown
 * through showRewardDialog. showCashRewardVideo follows the same path but fetches the cash reward
 * and ends in the cash back dialog. Every dialog goes through showDialog, built from a
 * RewardDialogData with coin figures from AdConfigManager, and the dialog methods return early
 * when the activity is finishing.
 */
package com.pelraria.busniess.walk.reward;

import android.app.Activity;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.TextUtils;

import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.EventTracker;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.common.view.widget.dialog.rewarddialog.DoubleRewardDialog;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerAdapter;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.util.List;

/**
 * Holds no state; every member is static and works on the activity it is given.
 */
public class WalkRewardHelper {

    // 显示步数兑换奖励弹窗
    public static void showStepExchangeReward(final Activity activity, int rewardMin, int multiple, BubbleBean bubbleData) {
        // A null bubble or a finishing activity shows nothing and reports no exposure.
        if (bubbleData == null || activity.isFinishing()) {
            return;
        }

        String exposureEventId = null;
        RewardDialogData data = new RewardDialogData();
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        data.multiple = multiple;
        data.rewardMin = rewardMin;

        int subType = bubbleData.getType();
        // Only bubble type 4 builds and shows a dialog. For any other type exposureEventId stays
        // null, so nothing is shown and the exposure check below skips reporting.
        if (subType == 4) {

            exposureEventId = "1000019";
            // 步数兑换
            int exchangeStep = bubbleData.getStep();
            // The threshold comes from the stored polling value, which is 5000 when unset. With
            // the default, a bubble of 6000 steps gets rewardType 15 and one of 3000 steps gets 4.
            int stepExchange = SpStorage.getInt("polling_max_step_exchange", 5000);
            if (exchangeStep >= stepExchange) {
                data.rewardType = 15;
            } else {
                data.rewardType = 4;
            }

            data.subtitleCount = exchangeStep;
            data.multipleType = bubbleData.getType();
            data.detailText = "bignormal";
            data.tipText = "popstep";

            // Confirming plays the rewarded video for task id "4" in scene rewardvideolc, and the
            // click is tracked right after the video request is started.
            showDialog(activity, data, new RewardListenerAdapter() {
                @Override
                public void onConfirm() {
                    showRewardVideoNormal(activity, "rewardvideonormal", "rewardvideolc", "4");
                    // 上报事件--点击
                    EventTracker.trackEvent(
                            "1000019"
                            , "page"
                            , ""
                            , ""
                            , ""
                            , "click");
                }
            });
        }

        // Only the type-4 branch sets the id, so exposure is tracked once per call that shows the
        // step exchange dialog.
        if (!TextUtils.isEmpty(exposureEventId)) {
            // 上报事件--曝光
            EventTracker.trackEvent(exposureEventId, "page", "", "", null, "show");
        }

    }

    // 显示加倍奖励弹窗
    public static void showLuckyReward(final Activity activity, int minReward, String from) {
        // A reward of zero or less, or a finishing activity, shows no dialog and tracks nothing.
        if (minReward <= 0 || activity.isFinishing()) {
            return;
        }

        DoubleRewardDialog dialog = new DoubleRewardDialog(activity);
        dialog.showDoubled(minReward, from);
        // The callback is set after showDoubled and before show. Confirming plays the video for
        // task id "7" in scene rewardvideolxsy, whose result dialog then uses the poplxsy tip.
        dialog.setCallback(new DoubleRewardDialog.DoubleRewardCallback() {
            @Override
            public void onConfirm() {
                showRewardVideoNormal(activity, "rewardvideonormal", "rewardvideolxsy", String.valueOf(7));
            }
        });
        dialog.show();
        // 上报事件--曝光
        EventTracker.trackEvent("1700001", "entry", "", "", "", "show");
    }

    /**
     * Same as showRewardVideo with no extra callback, so only the result dialog reacts to the
     * reward.
     */
    private static void showRewardVideoNormal(final Activity activity, String adPos, String scene, final String taskId) {
        showRewardVideo(activity, adPos, scene, taskId, null);
    }

    /**
     * Only a successful ad event asks for the task reward. The optional callback receives the
     * figures first, then the result dialog shows rewardGold with the success flag set, which
     * gives rewardType 3.
     */
    public static void showRewardVideo(final Activity activity, String adPos, String scene, final String taskId, final WalkManager.RewardListCallback callback) {
        RewardVideoLoader.loadRewardVideo(activity, adPos, scene, new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                if (adEvent.isSuccess()) {
                    WalkManager.getInstance().getTaskReward(taskId, new WalkManager.RewardListCallback() {
                        @Override
                        public void onReward(int rewardGold, int currentGold, List<RewardItem> rewards) {

                            if (callback != null) {
                                callback.onReward(rewardGold, currentGold, rewards);
                            }
                            // Example: scene rewardvideolxsy gives the poplxsy tip, while
                            // rewardvideolc or any other scene gives popdraw.
                            String tipText = "rewardvideolxsy".equals(scene) ? "poplxsy" : "popdraw";
                            showRewardDialog(activity, "bignormal", tipText, rewardGold, true, null);
                        }
                    });
                }
            }

            // Load or play errors only show a toast; no reward is requested and the callback is
            // not called.
            @Override
            public void onError(RewardVideoError error) {
                //广告播放错误
                ToastUtils.show("视频不见了，请下次再试");
            }
        });
    }

    // 显示提现的奖励视频
    public static void showCashRewardVideo(final Activity activity, final WalkManager.RewardListCallback callback) {
        // Same flow as showRewardVideo but in the rewardvideocash scene. It asks WalkManager for
        // the cash reward instead of a task reward and ends in the cash back dialog with an empty
        // report page.
        RewardVideoLoader.loadRewardVideo(activity, "rewardvideonormal", "rewardvideocash", new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                if (adEvent.isSuccess()) {
                    WalkManager.getInstance().getCashReward(new WalkManager.RewardListCallback() {
                        @Override
                        public void onReward(int rewardGold, int currentGold, List<RewardItem> rewards) {

                            if (callback != null) {
                                callback.onReward(rewardGold, currentGold, rewards);
                            }
                            showCashBackDialog(activity, rewardGold, true, "");
                        }
                    });
                }
            }

            @Override
            public void onError(RewardVideoError error) {
                //广告播放错误
                ToastUtils.show("视频不见了，请下次再试");
            }
        });
    }

    /**
     * The only shown caller passes true, so rewardType is 3, the tip is popgetcashback and
     * doubleEnabled keeps its default. With false it would set type 11 with popdraw and enable
     * doubling.
     */
    private static void showCashBackDialog(Activity activity, int minReward, boolean isCashBackSuccess, String source) {
        // 显示提现成功页面
        if (activity.isFinishing()) {
            return;
        }

        RewardDialogData data = new RewardDialogData();
        data.rewardType = isCashBackSuccess ? 3 : 11;
        data.detailText = "bignormal";
        data.tipText = isCashBackSuccess ? "popgetcashback" : "popdraw";
        data.rewardMin = minReward;
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();
        data.reportPage = source;
        if (data.rewardType == 11) {
            data.doubleEnabled = true;
        }

        showDialog(activity, data, null);
    }

    /**
     * rewardType is 3 when isCashBackSuccess is true and 0 otherwise. The listener, which may be
     * null, is handed straight to the dialog.
     */
    public static void showRewardDialog(Activity activity, String detailText, String tipText, int minReward, boolean isCashBackSuccess, RewardListenerBase listener) {
        if (activity.isFinishing()) {
            return;
        }

        RewardDialogData data = new RewardDialogData();
        data.detailText = detailText;
        data.tipText = tipText;
        data.rewardType = isCashBackSuccess ? 3 : 0;
        data.rewardMin = minReward;
        data.coinCount = AdConfigManager.getInstance().getCoinCount();
        data.coinValue = AdConfigManager.getInstance().getCoinValue();

        showDialog(activity, data, listener);
    }

    /**
     * Every dialog funnels through here: the data's detailText also serves as the ad slot type,
     * and exactly one ad is requested for the dialog.
     */
    private static void showDialog(final Activity activity, RewardDialogData data, RewardListenerBase listener) {
        if (data == null || activity.isFinishing()) {
            return;
        }

        AdRequest request = new AdRequest();
        request.setSlotType(data.detailText);
        request.setAdCount(1);
        RewardDialogs.loadAndShow(activity, request, true, data, listener);
    }
}
