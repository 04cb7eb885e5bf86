/*
 * Static entry points that request a screen-sized native ad and show a reward dialog around it.
 * They fall back to a dialog without material when loading fails or no ad is wanted. loadAndShow
 * first uses getPopType to choose between loading an ad, showing only a toast, and showing the
 * fallback at once. createDialog then picks the class from the material type, isPopTypeSupported
 * and createDialogForType. loadAdWithCallback and showPopupAd are narrower variants with their own
 * listeners; showRewardDialog and showRewardDialogSilently show a dialog without an ad. The load
 * callbacks, showPopupAd and showDialogInternal skip showing when the activity is finishing or
 * destroyed.
 */
package com.pelraria.common.view.widget.dialog.rewarddialog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.shadow.branch.AdLoader;
import android.text.TextUtils;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.busniess.walk.share.DialogStyleManager;
import com.pelraria.common.reminder.TipView;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;

public class RewardDialogs {

    /**
     * 加载广告并展示
     *
     * @param context 上下文对象
     * @param request 请求数据
     * @param compare 是否上报
     * @param popInfo 广告弹窗信息
     * @param listener 监听
     */
    public static void loadAndShow(final Context context,
                                   final AdRequest request,
                                   final boolean compare,
                                   final RewardDialogData popInfo,
                                   final RewardDialogListener listener) {
        // 添加参数
        if (popInfo != null && !TextUtils.isEmpty(popInfo.tipText)) {
            // The tip text travels as the gametype parameter only when it is non-empty.
            request.putParam("gametype", popInfo.tipText);
        }
        request.setCacheEnabled(true);
        // The request asks for an ad the size of the screen, in pixels.
        int bannerWidth = ScreenUtils.getScreenWidth(context);
        int bannerHeight = ScreenUtils.getScreenHeight(context);
        request.setWidth(bannerWidth);
        request.setHeight(bannerHeight);
        // 请求广告类型
        int popType = getPopType(popInfo);
        // 请求广告
        if (popType == 1) {
            // The boolean that onLoaded returns is handed back to AdLoader.
            AdLoader.loadNativeAd(request.getSlotType(), true, request, new AdLoadListener<BigImageAdMaterial>() {
                @Override
                public boolean onLoaded(BigImageAdMaterial material) {
                    boolean show;
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        // isDestroyed exists only from API 17, hence the version guard; && binds
                        // tighter than ||, so the check reads "finishing, or (API 17+ and
                        // destroyed)".
                        if (activity.isFinishing()
                                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                            return false;
                        }
                        // The result is showAd's, so a listener whose canShowAd refuses makes this
                        // false.
                        show = createDialog(context, material, compare, popInfo, listener).showAd(material);
                    } else {
                        // A non-Activity context creates no dialog yet still reports true.
                        show = true;
                    }
                    return show;
                }

                @Override
                public void onError(LoadMaterialError error) {
                    // As on the success path, nothing is shown for a non-Activity context.
                    Activity activity = context instanceof Activity ? (Activity) context : null;
                    if (activity != null && !activity.isFinishing()
                            && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                        // With a null material, createDialog yields RewardDialog for an
                        // unsupported pop type and RewardDialogController otherwise.
                        createDialog(context, null, compare, popInfo, listener).showAd(null);
                    }
                }
            });
        } else if (popType == 3) {
            // Type 3 shows only a toast with rewardMin formatted into string dj; it creates no
            // dialog and makes no listener calls.
            if (popInfo != null) {
                // Toast 提示
                String text = AppContext.getContext().getResources().getString(R.string.dj, String.valueOf(popInfo.rewardMin));
                ToastUtils.show(TipView.createTipView(text));
            }
        } else {
            // 缺省页面
            createDialog(context, null, compare, popInfo, listener).showAd(null);
        }
    }

    /**
     * 加载并展示弹窗广告
     * @param context
     * @param popInfo
     * @param callback
     */
    public static void loadAdWithCallback(Context context,
                                          RewardDialogData popInfo,
                                          RewardDialogListener2 callback) {
        // 创建请求数据
        AdRequest request = new AdRequest();
        // popInfo is dereferenced here without a check, so it must not be null; its detailText
        // becomes the slot type.
        request.setSlotType(popInfo.detailText);
        request.putParam("gametype", popInfo.tipText);
        request.setAdType(1);
        request.setCacheEnabled(true);
        int bannerWidth = ScreenUtils.getScreenWidth(context);
        int bannerHeight = ScreenUtils.getScreenHeight(context);
        request.setWidth(bannerWidth);
        request.setHeight(bannerHeight);
        // onConfirm is ignored, onClose is forwarded as onClosed, and the inherited canShowAd
        // always allows the ad.
        final RewardListenerBase demoListener = new RewardListenerBase() {
            @Override
            public void onConfirm() {
            }

            @Override
            public void onClose() {
                if (callback != null) {
                    callback.onClosed();
                }
            }
        };
        AdLoader.loadNativeAd(request.getSlotType(), true, request, new AdLoadListener<BigImageAdMaterial>() {
            @Override
            public boolean onLoaded(BigImageAdMaterial adMaterial) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        return false;
                    }
                    // createDialogForType chooses SimpleRewardDialog or BaseRewardDialog from the
                    // stored style, and reporting is then turned off.
                    final RewardDialogView dialog = createDialogForType(context, popInfo);
                    dialog.setData2(popInfo);
                    dialog.setReportEnabled(false);
                    dialog.setListener(demoListener);
                    dialog.showAd(adMaterial);
                    // onRewarded fires after showAd whatever showAd returned.
                    if (callback != null) {
                        callback.onRewarded();
                    }
                }
                // Also returns true for a non-Activity context, where no dialog is shown and
                // onRewarded is not called.
                return true;
            }

            @Override
            public void onError(LoadMaterialError adError) {
                // 处理错误码
                if (callback != null) {
                    // Unlike loadAndShow, a failed load shows no fallback dialog and only reports
                    // the error.
                    callback.onLoadFailed(adError);
                }
            }
        });
    }

    public static void showPopupAd(final Context context,
                                   final RewardDialogData popInfo,
                                   final boolean doubleEnabled,
                                   final RewardDialog2.Callback callback) {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            // 创建广告弹窗
            final RewardDialog2 dialog = new RewardDialog2(context)
                    .setDoubleEnabled(doubleEnabled)
                    .bindRewardInfo(popInfo.index, popInfo.rewardMin, popInfo.multiple)
                    .setCoinInfo(AdConfigManager.getInstance().getCoinCount(), AdConfigManager.getInstance().getCoinValue());
            // 创建请求数据
            AdRequest request = new AdRequest();
            // The slot type and gametype are fixed here, while popInfo supplies only index,
            // rewardMin and multiple to the dialog built above. The coin count and value are read
            // once, when the dialog is built.
            request.setSlotType("bignormal");
            request.putParam("gametype", "popcheckin");
            request.setAdType(1);
            request.setCacheEnabled(true);
            int bannerWidth = ScreenUtils.getScreenWidth(context);
            int bannerHeight = ScreenUtils.getScreenHeight(context);
            request.setWidth(bannerWidth);
            request.setHeight(bannerHeight);
            // 请求广告数据
            AdLoader.loadNativeAd(request.getSlotType(), true, request, new AdLoadListener<BigImageAdMaterial>() {
                @Override
                public boolean onLoaded(BigImageAdMaterial material) {
                    if (context instanceof Activity) {
                        Activity activity = (Activity) context;
                        if (activity.isFinishing()
                                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                            return false;
                        }
                        // The result listener is attached just before showing, on both the success
                        // and error paths.
                        dialog.setResultListener(callback);
                        dialog.showAd(material);
                    }
                    return true;
                }

                @Override
                public void onError(LoadMaterialError error) {
                    Activity activity = (Activity) context;
                    if (activity.isFinishing()
                            || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                        return;
                    }
                    // 加载广告失败，降级处理
                    dialog.setResultListener(callback);
                    // A failed load falls back to the dialog without material once the activity is
                    // re-checked.
                    dialog.showAd(null);
                }
            });
            // Returning here skips onDismissed, so that callback fires only when the activity was
            // already gone at call time; a load that finishes after the activity dies returns
            // without calling back.
            return;
        }
        if (callback != null) {
            callback.onDismissed();
        }
    }

    /**
     * 创建弹窗
     *
     * @param context 上下文对象
     * @param material 广告信息
     * @param compare 是否上报
     * @param popInfo 弹窗信息
     * @param listener 监听
     * @return 弹窗对象
     */
    private static RewardDialogView createDialog(Context context,
                                                 BigImageAdMaterial material,
                                                 boolean compare,
                                                 RewardDialogData popInfo,
                                                 RewardDialogListener listener) {
        RewardDialogView view;
        int rewardStyle = 0;
        // && binds tighter than ||, so a type 7 material or an unsupported pop type selects
        // RewardDialog even when a material exists. Only this branch reads a style from
        // DialogStyleManager; the others pass 0.
        if (material != null && material.getMaterialType() == 7 || !isPopTypeSupported(popInfo)) {
            rewardStyle = DialogStyleManager.getGoldDiaStyle();
            view = new RewardDialog(context);
        } else if (material != null) {
            view = createDialogForType(context, popInfo);
        } else {
            // A supported pop type with no material gets the controller instead of a dialog.
            view = new RewardDialogController();
        }
        // The view is fully configured here; callers still have to call showAd themselves.
        view.setData2(popInfo);
        view.setReportEnabled(compare);
        view.setListener(listener);
        view.setRewardCoins(rewardStyle);
        return view;
    }


    /***************************** 激励视频 ******************************/

    public static void loadRewardVideo(Activity activity, RewardCallback callback) {
        android.shadow.branch.reward.RewardVideoLoader.loadRewardVideo(
                activity,
                "rewardvideonormal",
                "rewardvideohea",
                callback);
    }


    /***************************** 激励弹窗 ******************************/

    public static void showRewardDialog(final Context context,
                                        final RewardDialogData popInfo,
                                        final RewardListenerBase listener, final DialogInterface.OnDismissListener onDismissListener) {
        // true enables reporting; the silent variant below passes false.
        showDialogInternal(context, popInfo, listener, onDismissListener, true);
    }

    public static void showRewardDialogSilently(final Context context,
                                                final RewardDialogData popInfo,
                                                final RewardListenerBase listener, final DialogInterface.OnDismissListener onDismissListener) {
        showDialogInternal(context, popInfo, listener, onDismissListener, false);
    }

    private static void showDialogInternal(final Context context,
                                           final RewardDialogData popInfo,
                                           final RewardListenerBase listener, final DialogInterface.OnDismissListener onDismissListener, boolean compare) {
        // The context must be an Activity; when it is finishing or destroyed, nothing is shown and
        // onDismissListener is not called.
        Activity activity = (Activity) context;
        if (!activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
            RewardDialogView dialog = createDialog(context, null, compare, popInfo, listener);
            // The dismiss listener is attached before showAd so that it is in place before the
            // dialog can close.
            dialog.setOnDismissListener(onDismissListener);
            dialog.showAd(null);
        }
    }


    /***************************** Other ******************************/

    private static int getPopType(RewardDialogData popInfo) {
        // Null popInfo leaves the tip text "" and rewardType 0, so the method returns 1.
        int rewardType = 0;
        String tipText = "";
        if (popInfo != null) {
            tipText = popInfo.tipText;
            rewardType = popInfo.rewardType;
        }
        String scene;
        // The three tipText and rewardType pairs are checked against SECONDARY_SCENE; every other
        // input uses DEFAULT_SCENE.
        if (("popstep".equals(tipText) && 15 == rewardType)
                || ("popdraw".equals(tipText) && 3 == rewardType)
                || ("popgetcashback".equals(tipText) && 3 == rewardType)) {
            scene = android.shadow.branch.exposure.AdExposureLimiter.SECONDARY_SCENE;
        } else {
            scene = android.shadow.branch.exposure.AdExposureLimiter.DEFAULT_SCENE;
        }
        // Only poptask and those three pairs consult AdExposureLimiter; anything else, including
        // popstep with a rewardType other than 15, returns 1.
        if ("poptask".equals(tipText)
                || ("popdraw".equals(tipText) && 3 == rewardType)
                || ("popgetcashback".equals(tipText) && 3 == rewardType)
                || ("popstep".equals(tipText) && 15 == rewardType)) {
            // When allowed, the ad loads. When blocked, popstep, popdraw and popgetcashback return
            // 3 for the toast, and poptask returns 2 for the fallback dialog. For example, popdraw
            // with rewardType 3, when blocked, returns 3.
            if (android.shadow.branch.exposure.AdExposureLimiter.isAllowed(tipText, scene)) {
                return 1;
            } else if ("popstep".equals(tipText) || "popdraw".equals(tipText) || "popgetcashback".equals(tipText)) {
                return 3;
            } else {
                return 2;
            }
        }
        return 1;
    }

    /**
     * popInfo must not be null. Rewardtype 16 or any listed tipText qualifies, but popgetcashback
     * and popdraw qualify only with rewardType 3; popdraw with rewardType 1, for example, is
     * unsupported, so createDialog uses RewardDialog.
     */
    private static boolean isPopTypeSupported(RewardDialogData popInfo) {
        return 16 == popInfo.rewardType
                || "bigtongyong1".equals(popInfo.tipText)
                || popInfo.rewardType == 3 &&
                ("popgetcashback".equals(popInfo.tipText) || "popdraw".equals(popInfo.tipText))
                || "popstep".equals(popInfo.tipText)
                || "poptask".equals(popInfo.tipText)
                || "popcheckin".equals(popInfo.tipText)
                || "popgetpoint".equals(popInfo.tipText)
                || "poplxsy".equals(popInfo.tipText)
                || "popddkt".equals(popInfo.tipText)
                || "popmryd".equals(popInfo.tipText)
                || "bigcjfh".equals(popInfo.tipText)
                || "bigtongyong2".equals(popInfo.tipText)
                || "bigxrfl".equals(popInfo.tipText)
                || "bigtongyong3".equals(popInfo.tipText)
                || "bigtongyong4".equals(popInfo.tipText)
                || "bigtongyong5".equals(popInfo.tipText);
    }

    /**
     * Reads a stored style under a key chosen by tipText, defaulting to 2; an unlisted tipText
     * keeps 2. The style picks the class below.
     */
    private static RewardDialogView createDialogForType(Context context, RewardDialogData popInfo) {
        int rewardStyle = 2;
        if ("popgetcashback".equals(popInfo.tipText) ||
                "popdraw".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_after_video_fullscreen_reward_dia_style", 2);
        } else if ("popstep".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_pop_step_fullscreen_reward_dia_style", 2);
        } else if ("poptask".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_pop_task_fullscreen_reward_dia_style", 2);
        } else if ("popcheckin".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_sign_fullscreen_reward_dia_style", 2);
        } else if ("bigtongyong1".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_common_dia1_style", 2);
        } else if ("popgetpoint".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_popgetpoint_dia_style", 2);
        } else if ("poplxsy".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_poplxsy_dia_style", 2);
        } else if ("popddkt".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_popddkt_dia_style", 2);
        } else if ("popmryd".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_popmryd_dia_style", 2);
        } else if ("bigcjfh".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_cjfh_dia_style", 2);
        } else if ("bigtongyong2".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_common_dia2_style", 2);
        } else if ("bigxrfl".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_xrfl_dia_style", 2);
        } else if ("bigtongyong3".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_ty3_dia_style", 2);
        } else if ("bigtongyong4".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_ty4_dia_style", 2);
        } else if ("bigtongyong5".equals(popInfo.tipText)) {
            rewardStyle = SpStorage.getInt("key_big_ty5_dia_style", 2);
        }
        RewardDialogView dialog;
        // Style 2 gives SimpleRewardDialog and any other stored value gives BaseRewardDialog; for
        // example, a stored 1 under the popstep key gives BaseRewardDialog.
        if (rewardStyle == 2) {
            dialog = new SimpleRewardDialog(context);
        } else {
            dialog = new BaseRewardDialog(context);
        }
        return dialog;
    }

}
