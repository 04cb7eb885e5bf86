/*
 * Runs a multi-step ad flow on one host Activity. setPendingStrategy and setPendingConfig fill
 * static slots, prepare() moves the config into the strategy and picks a random delay, and show()
 * opens a StrategyDialog with a DialogCallbackImpl. When that callback's start() runs, it shows a
 * WaitingDialog driven by an AdLoader. The AdLoader asks AdScheduler for the next ad type, then
 * loads a reward video, an interstitial or a big-image ad shown inside a CleanWasteAdDialog.
 * Cancel, close and most load outcomes reset AdState.showing and finish the Activity if it is
 * still reachable. close() tears the chain down through each callback's release().
 */
package com.ellefen.android.reward.flow;

import android.app.Activity;
import android.content.Context;

import com.ellefen.android.api.FrequencyCapPolicy;
import com.ellefen.android.core.AdState;
import com.ellefen.android.core.ServiceLocator;
import com.ellefen.android.core.pending.PendingConfig;
import com.ellefen.android.core.reward.AdDisplayListener;
import com.ellefen.android.core.reward.flow.strategy.DialogStrategy;
import com.ellefen.android.report.AdLogger;
import com.ellefen.android.ui.CleanWasteAdDialog;
import com.ellefen.android.ui.StrategyDialog;
import com.ellefen.android.ui.WaitingDialog;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.AdMediation;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdMaterial;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.VideoAdMaterial;
import com.pelraria.lib.common.utils.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.Random;

/**
 * 负责管理广告的展示和弹窗的交互。
 */
public class AdDialogController implements AdDisplayListener {
    /**
     * 当前广告展示的 Activity
     */
    private Activity activity;

    /**
     * 弹窗
     */
    private StrategyDialog dialog;

    /**
     * 弹窗回调
     */
    private DialogCallbackImpl callback;

    /**
     * 弹窗策略
     */
    private DialogStrategy strategy;

    /**
     * Static slots filled before a controller exists. pendingConfig is consumed by prepare() and
     * then cleared; pendingStrategy, set once at init, serves every controller; pendingDelay is not
     * cleared.
     */
    private static PendingConfig pendingConfig;
    private static DialogStrategy pendingStrategy;
    /**
     * Set by prepare() to the controller's delay minus one, giving a value from 0.0 to 19.9.
     * AdLoader.showDialog reads it for CleanWasteAdDialog.showAd, so the loader uses the value
     * from the most recent prepare() call.
     */
    private static float pendingDelay;

    /**
     * 构造函数，初始化内部数据
     *
     * @param activity 当前广告展示的 Activity
     */
    public AdDialogController(Activity activity) {
        // Takes the strategy set at init; it stays for the controllers built after this one.
        this.strategy = pendingStrategy;
        // This is a strong reference held until close(), and it is the Activity that show() and
        // close() use.
        this.activity = activity;
    }

    /**
     * 全局初始化，使用静态变量存储 PendingConfig 对象
     *
     * @param config 配置对象
     */
    public static void setPendingConfig(PendingConfig config) {
        pendingConfig = config;
    }

    /**
     * 生成随机延时
     *
     * @return 随机生成的延时值
     */
    private float randomDelay() {
        // nextInt(200) gives 0 to 199. Dividing by 10 and adding 1 gives a delay from 1.0 to 20.9;
        // for example, 57 becomes 5.7 + 1 = 6.7.
        Random random = new Random();
        int randomDelayMs = random.nextInt(200);
        return randomDelayMs * 1f / 10 + 1;
    }

    @Override
    public boolean prepare() {
        // Returns false when nothing is queued, or when an earlier prepare() already took the
        // config. One setPendingConfig call therefore enables at most one prepared controller.
        // strategy must be non-null here, so setPendingStrategy has to run before the controller
        // is built.
        if (pendingConfig == null) {
            return false;
        }
        strategy.config = pendingConfig;
        //随机生成一个延时，并生成弹窗策略
        strategy.delay = randomDelay();
        // With a delay of 6.7, pendingDelay becomes 5.7, and that is the value a later big-image
        // dialog receives.
        pendingDelay = strategy.delay - 1;
        // Clearing the slot makes later prepare() calls return false until setPendingConfig runs
        // again.
        pendingConfig = null;
        return true;
    }

    /**
     * 全局初始化，使用静态变量存储 DialogStrategy 对象
     *
     * @param strategy 策略配置
     */
    public static void setPendingStrategy(DialogStrategy strategy) {
        pendingStrategy = strategy;
    }

    /**
     * 展示弹窗并处理弹窗回调。显示当前弹窗。
     *
     * @param activity 显示弹窗的Activity
     */
    @Override
    public void show(Activity activity) {
        // The activity parameter is ignored; the dialog and callback use the Activity from the
        // constructor. The callback is kept so that close() can release the loader and dialogs it
        // creates.
        callback = new DialogCallbackImpl(this.activity);
        dialog = new StrategyDialog(this.activity, strategy, callback);
        dialog.show();
    }

    /**
     * 关闭弹窗并结束 Activity。
     */
    @Override
    public void close() {
        AdLogger.logEvent(2);
        try {
            //isShowing() 方法是否检查 Dialog 当前是否在屏幕上显示出来。
            // 如果 Dialog 对话框可见并且没有被隐藏，isShowing() 将返回 true；否则返回 false。这个方法通常在以下场景中使用：
            // 确定 Dialog 当前是否处于显示状态。
            // 避免重复显示 Dialog。
            // 在需要操作 Dialog 之前（如关闭或更新内容）检查其状态。
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Release cascades through the chain. AdLoader.release dismisses the waiting dialog and,
        // through DialogCloseCallback, the big-image dialog; that path also finishes the Activity.
        // It then removes the pending interstitial timeout.
        if (callback != null) {
            callback.release();
        }
        // Reset after the dialogs are gone; the load callbacks and cancel paths reset the same
        // shared flag.
        AdState.showing.set(false);
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * 将 dp 转换为 px
     *
     * @param context 上下文
     * @param dp      dp 值
     * @return 转换后的 px 值
     */
    public static int dpToPx(Context context, int dp) {
        // 获取屏幕密度
        float density = context.getResources().getDisplayMetrics().density;
        // 计算对应的 px 值，并四舍五入为整数
        return (int) (dp * density + 0.5);
    }
    /**
     * Listener for CleanWasteAdDialog. It holds the Activity and dialog weakly, so a dialog that
     * outlives its screen does not keep the screen alive. showDialog sets dialogRef right after
     * creating the dialog, and dismissDialog needs it to be set.
     */
    private static class DialogCloseCallback implements CloseListener{
        final WeakReference<Activity> activityRef;
        WeakReference<CleanWasteAdDialog> dialogRef;

        public DialogCloseCallback(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void finishActivity() {
            AdState.showing.set(false);
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onClose() {
            // onClose only resets the flag and finishes the Activity; onBack also dismisses the
            // dialog first.
            finishActivity();
        }

        public void dismissDialog() {
            CleanWasteAdDialog dialog = dialogRef.get();
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            finishActivity();
        }

        @Override
        public void onBack() {
            AdLogger.logEvent(3);
            dismissDialog();
        }
    }
    /**
     * LoaderCallback handed to the WaitingDialog; its start() begins one ad load. dialogRef is
     * filled by showWaitingDialog right after the WaitingDialog is created. dialogCallback is set
     * only once a big-image dialog is shown, so release() knows whether there is one to dismiss.
     */
    private static class AdLoader implements LoaderCallback{
        final WeakReference<Activity> activityRef;
        WeakReference<WaitingDialog> dialogRef;
        DialogCloseCallback dialogCallback;

        public AdLoader(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        private void dispatchAdType() {
            // Values other than "1" and "4", including "2" and any unknown entry, fall through to
            // the big-image load.
            String order = AdScheduler.pickNextOrder();
            switch (order) {
                case "1":
                    loadRewardVideo();
                    break;
                case "4":
                    loadInsert();
                    break;
                case "2":
                default:
                    loadBigNormal();
                    break;
            }
        }


        //大图正常
        private void loadBigNormal() {
            Activity activity = activityRef.get();
            AdRequest request = new AdRequest();
            request.setSlotType("bignormal");
            request.putParam("gametype", "twxztw");
            request.putParam("except", "1");
            // 宽度为屏幕宽度减去两侧各 41dp
            request.setWidth(ScreenUtils.getScreenWidth(activity) - AdDialogController.dpToPx(activity,41) * 2);
            request.setAdCount(AdSdk.getInstance().getSettings().getInt("bignormal", "twxztw"));
            //调用sdk加载大图广告
            AdMediation.getInstance().loadAd(request.getSlotType(), request, new AdLoadListener<BigImageAdMaterial>() {

                @Override
                public void onError(LoadMaterialError loadMaterialError) {
                    //设置状态，是否显示弹窗
                    AdState.showing.set(false);
                    // On a load failure the flag is cleared first. The big-image dialog is still
                    // shown, with a null material, when the Activity is reachable and canShow
                    // allows it.
                    dismissLoading();
                    Activity activity = activityRef.get();
                    if (activity != null && AdSdk.getInstance().canShow(activity)) {
                        showDialog(null, activity);
                    }
                }

                @Override
                public boolean onLoaded(BigImageAdMaterial bigImageAdMaterial) {
                    dismissLoading();
                    // When the SDK reports itself closed, the material is dropped and the Activity
                    // finished. onLoaded returns true only when the material reaches a dialog.
                    if (AdSdk.getInstance().isClosed()) {
                        closeActivity();
                        return false;
                    }
                    Activity activity = activityRef.get();
                    if (activity != null && AdSdk.getInstance().canShow(activity)) {
                        showDialog(bigImageAdMaterial, activity);
                        return true;
                    } else {
                        //设置状态，是否显示弹窗
                        AdState.showing.set(false);
                        return false;
                    }
                }
            });
        }

        /**
         * Safe to call repeatedly: the dismiss happens only while the dialog is showing, and a
         * thrown exception is only printed.
         */
        private void dismissLoading() {
            WaitingDialog dialog = dialogRef.get();
            if (dialog != null) {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


        private void closeActivity() {
            AdState.showing.set(false);
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        private void loadRewardVideo() {
            AdRequest request = new AdRequest();
            request.setAdCount(2);
            // 广告位id
            request.setSlotType("rewardvideonormal");
            request.putParam("gametype", "twxzjlsp");
            request.putParam("except", "1");
            request.setAdCount(AdSdk.getInstance().getSettings().getInt("rewardvideonormal", "twxzjlsp"));
            //调用sdk加载激励视频广告
            AdMediation.getInstance().loadAd("rewardvideonormal", request, new AdLoadListener<VideoAdMaterial>() {

                @Override
                public void onError(LoadMaterialError loadMaterialError) {
                    dismissLoading();
                    closeActivity();
                }

                @Override
                public boolean onLoaded(VideoAdMaterial rewardMaterial) {
                    dismissLoading();
                    if (AdSdk.getInstance().isClosed()) {
                        closeActivity();
                        return false;
                    }
                    Activity activity = activityRef.get();
                    if (activity != null && AdSdk.getInstance().canShow(activity) && rewardMaterial!=null) {
                        // The frequency cap is checked only on the reward-video path. When
                        // exhausted, the Activity finishes before any show is recorded.
                        FrequencyCapPolicy frequencyMgr = ServiceLocator.get(FrequencyCapPolicy.class);
                        if (frequencyMgr.isExhausted()){
                            closeActivity();
                            return false;
                        }
                        //记录每日展示记录：上次展示时间、当日展示数量
                        AdScheduler.recordDailyShow();
                        AdLogger.logEvent(6);
                        //显示广告：上下文、广告物料以及信息回调
                        rewardMaterial.show(activity, new RewardCallback() {
                            @Override
                            public void onError(RewardVideoError convertError) {
                                AdDialogController.AdLoader.this.closeActivity();
                            }

                            @Override
                            public void onReward(AdEvent event) {
                                // A reward ends the flow the same way an error does, by finishing
                                // the Activity.
                                AdDialogController.AdLoader.this.closeActivity();
                            }
                        });
                        return true;
                    } else {
                        closeActivity();
                    }
                    return false;
                }
            });
        }


        private void loadInsert() {
            AdRequest request = new AdRequest();
            // 广告位id
            request.setSlotType("insertnormal");
            request.putParam("gametype", "twxzcp");
            request.putParam("except", "1");
            request.setAdCount(AdSdk.getInstance().getSettings().getInt("insertnormal", "twxzcp"));
            //调用sdk加载插屏广告
            AdMediation.getInstance().loadAd("insertnormal", request, new AdLoadListener<AdMaterial>() {

                @Override
                public void onError(LoadMaterialError loadMaterialError) {
                    dismissLoading();
                    closeActivity();
                }

                @Override
                public boolean onLoaded(AdMaterial interstitialMaterial) {
                    dismissLoading();
                    if (AdSdk.getInstance().isClosed()) {
                        closeActivity();
                        return false;
                    }
                    Activity activity = activityRef.get();
                    if (activity != null && AdSdk.getInstance().canShow(activity) && interstitialMaterial != null) {
                        //记录每日展示记录：上次展示时间、当日展示数量
                        AdScheduler.recordDailyShow();
                        AdLogger.logEvent(8);

                        //显示广告：上下文以及展示回调
                        interstitialMaterial.show(activity, new AdInteractionListener() {
                            @Override
                            public void onAdShow() {
                                // The interstitial appeared, so the 4-second close guard is
                                // cancelled.
                                AdSdk.getInstance().getMainHandler().removeCallbacks(AdDialogController.AdLoader.this.timeoutTask);
                            }

                            @Override
                            public void onAdClose() {
                                AdDialogController.AdLoader.this.closeActivity();
                            }

                            @Override
                            public void onAdClick() {

                            }
                        });
                        //广告关闭保护逻辑：4 秒内未展示则关闭
                        AdSdk.getInstance().getMainHandler().postDelayed(AdDialogController.AdLoader.this.timeoutTask, 4000L);
                        return true;
                    } else {
                        closeActivity();
                    }
                    return false;
                }
            });
        }
        /**
         * A single shared instance, so that removeCallbacks in onAdShow and release() matches the
         * posted task.
         */
        Runnable timeoutTask =new Runnable(){
            @Override
            public void run() {
                closeActivity();
            }
        };


        @Override
        public void start() {
            //加载广告
            dispatchAdType();
        }



        @Override
        public void cancel() {
            //设置状态，是否显示弹窗
            AdState.showing.set(false);
            // Same handling as DialogCallbackImpl.cancel: reset the flag, log, and finish the
            // Activity.
            AdLogger.logEvent(3);
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        public void release() {
            // Dismisses both dialogs; dismissDialog also finishes the Activity.
            dismissLoading();
            if (dialogCallback != null) {
                dialogCallback.dismissDialog();
            }
            //广告关闭保护逻辑
            AdSdk.getInstance().getMainHandler().removeCallbacks(timeoutTask);
        }

        /**
         * bigImageAdMaterial is null when called from the load-error path. The show is recorded in
         * AdScheduler either way.
         */
        private void showDialog(BigImageAdMaterial bigImageAdMaterial, Activity activity) {
            DialogCloseCallback closeCallback = new DialogCloseCallback(activity);
            CleanWasteAdDialog dialog = new CleanWasteAdDialog(activity, closeCallback);
            // Must be set before the dialog can call onBack, because dismissDialog reads
            // dialogRef.
            closeCallback.dialogRef = new WeakReference<>(dialog);
            dialog.showAd(bigImageAdMaterial, buildDialogConfig(activity), pendingDelay);
            dialogCallback = closeCallback;
            AdScheduler.recordDailyShow();
            AdLogger.logEvent(5);
        }

        private DisplayParams buildDialogConfig(Activity activity) {
            DisplayParams displayParams = new DisplayParams();
            displayParams.activity = activity;
            displayParams.types = new int[]{1};
            displayParams.duration = 7;
            displayParams.count = 1;
            return displayParams;
        }
    }

    /**
     * 展示弹窗回调。
     */
    private static class DialogCallbackImpl implements DialogCallback {
        /**
         * Weak, like the other callbacks, so a lingering StrategyDialog does not hold the
         * Activity.
         */
        final WeakReference<Activity> activityRef;

        /**
         * Set only when showWaitingDialog actually shows a WaitingDialog; release() skips it
         * otherwise.
         */
        AdLoader strategyDialog;

        public DialogCallbackImpl(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }


        /**
         * 展示一个负责加载广告的弹窗，并设置它在指定的 Activity 上显示。
         */
        private void showWaitingDialog() {
            Activity activity = activityRef.get();

            if (activity != null && AdSdk.getInstance().canShow(activity)) {
                //初始化加载回调
                AdLoader loader = new AdLoader(activity);
                //加载弹窗类
                WaitingDialog dialog = new WaitingDialog(activity, loader);
                // Set before show(), so dismissLoading can reach the dialog as soon as the loader
                // runs.
                loader.dialogRef = new WeakReference<>(dialog);
                //显示弹窗
                dialog.show();
                strategyDialog = loader;
            } else {
                //设置状态，是否显示弹窗
                AdState.showing.set(false);
            }
        }


        /**
         * 开始加载广告的回调
         * 启动弹窗加载流程并记录日志。
         */
        @Override
        public void start() {
            showWaitingDialog();
            // Logged after the waiting dialog is attempted, whether or not it was shown.
            AdLogger.logEvent(1);
        }

        /**
         * 取消加载广告的回调
         * 当加载广告被取消时，设置相关状态和日志，并关闭相关 Activity。
         */
        @Override
        public void cancel() {
            //设置状态，是否显示弹窗
            AdState.showing.set(false);
            AdLogger.logEvent(3);
            Activity activity = activityRef.get();
            if (activity != null) {
                activity.finish();
            }
        }

        public void release() {
            if (strategyDialog != null) {
                strategyDialog.release();
            }
        }


    }

}
