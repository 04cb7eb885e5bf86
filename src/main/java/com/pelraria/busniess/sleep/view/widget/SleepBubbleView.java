/*
 * A floating bubble that offers a coin reward and drifts up and down while visible. bind decides
 * whether it shows: type 2 shows a fixed text and, for a logged-in user, a click only shows a
 * toast. Other types need a bean with nonzero star and coin that is not marked got. A logged-in
 * click with network either claims directly (action type 2, behind a loading dialog) or opens a
 * coin dialog whose confirm plays a reward video and then claims. Both claims report to the shared
 * callback, which hides the bubble and shows a reward dialog; when the result is flagged as an ad,
 * a second dialog, video and claim follow before coins are added.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.common.view.dialog.LoadingDialog;
import com.pelraria.business.common.view.dialog.LoadingDialogHelper;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.sleep.api.SleepBubbleApi;
import com.pelraria.busniess.sleep.bean.SleepHomeBean;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.business.utils.DisplayUtils;
import com.pelraria.lib.common.utils.NetworkUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.AdEvent;

import java.util.Random;

/**
 * 休息页看广告金币气泡
 */
public class SleepBubbleView extends LinearLayout {

    private SimpleDraweeView iconView;
    private TextView starText;
    /**
     * Set by casting the constructor's context, so inflating with a non-Activity context throws
     * ClassCastException.
     */
    private Activity activity;
    private ObjectAnimator animator;
    /**
     * Starts false; setNightMode recolors only when the value changes.
     */
    private boolean nightMode;
    /**
     * Created lazily and set to null after a dismiss, so the next showLoading builds a new one.
     */
    private LoadingDialog loadingDialog;
    /**
     * Shared by the direct claim in bind and by the claim after the coin-ad video.
     */
    private SleepBubbleApi.BubbleCallback callback = new SleepBubbleApi.BubbleCallback() {
        @Override
        public void onSuccess(SleepHomeBean.SleepBubbleBean bubbleBean, boolean isAd) {
            dismissLoading();
            // Any successful claim hides the bubble, which also stops the floating through
            // onVisibilityChanged.
            setVisibility(GONE);
            if (isAd) {
                handleRewardBubble(bubbleBean);
            } else {
                // Source 3 becomes rewardType; the dismiss listener does nothing.
                RewardDialogData rewardConfig = buildRewardConfig(bubbleBean.getCoin(), AdConfigManager.getInstance().getRewardPoint(), AdConfigManager.getInstance().getUseMoney(), 3);
                RewardDialogs.showRewardDialogSilently(activity, rewardConfig, null, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        }

        @Override
        public void onFailure(String message) {
            dismissLoading();
            // A null or empty message is shown as an empty string.
            ToastUtils.show(TextUtils.isEmpty(message) ? "" : message);
        }
    };

    public SleepBubbleView(Context context) {
        super(context);
        initView(context);
    }

    public SleepBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SleepBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.activity = (Activity) context;
        inflate(activity, R.layout.hs, this);
        iconView = this.findViewById(R.id.k3);
        starText = this.findViewById(R.id.a2g);
        ImageLoader.loadResource(context, iconView, R.drawable.tm);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Also called when an ancestor's visibility changes; any non-VISIBLE value stops the
        // drift.
        if (visibility == VISIBLE) {
            startFloating();
        } else {
            stopFloating();
        }
    }

    private void startFloating() {
        // One animator is built on first use and reused; a running one is cancelled before being
        // reconfigured.
        if (animator == null) {
            float radius = DisplayUtils.dp2px(activity, 5);
            // Values run -r, r, -r, where r is 5dp converted to pixels.
            animator = ObjectAnimator.ofFloat(this, "", -radius, radius, -radius);
        } else {
            animator.cancel();
        }
        // A random 2000 to 2499 ms per start; e.g. nextInt returning 137 gives 2137 ms.
        long duration = new Random().nextInt(500) + 2000;
        animator.setDuration(duration);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

    private void stopFloating() {
        if (animator != null) {
            animator.cancel();
        }
    }

    public void setNightMode(boolean nightMode) {
        // Since the field starts false, a first call with false leaves the layout's own text
        // color.
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            if (nightMode) {
                starText.setTextColor(ResourceUtils.getColor(R.color.hv));
            } else {
                starText.setTextColor(ResourceUtils.getColor(R.color.hl));
            }
        }
    }

    /**
     * 显示气泡并绑定数据
     */
    public void bind(final SleepHomeBean.SleepBubbleBean bean, final int type, final int dialogEnabled, final int dialogCountdown, final boolean nightMode) {
        // Type 2 skips every bean check, and its click path never reads the bean.
        if (2 == type) {
            starText.setText(ResourceUtils.getString(R.string.pt));
        } else {
            if (bean == null || bean.getStar() == 0 || bean.getCoin() == 0) {
                setVisibility(GONE);
                return;
            }
            // A bean with is_got equal to 1 keeps the bubble hidden, as does a missing bean or a
            // zero star or coin count above.
            if (bean.getIs_got() == 1) {
                setVisibility(GONE);
                return;
            }
            starText.setText(bean.getStar() + "");
        }
        setNightMode(nightMode);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network is checked before login, so an offline user gets the toast and no login
                // prompt.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    ToastUtils.show("");
                    return;
                }
                if (AppInfo.isLogin()) {
                    if (type != 2) {
                        // Action type 2 claims at once with no video; other action types go
                        // through the coin dialog and a video first.
                        if (bean.getAction_type() == 2) {
                            showLoading();
                            SleepBubbleApi.receiveBubble(bean, "", true, callback);
                        } else {
                            showCoinAdDialog(bean, dialogEnabled, dialogCountdown);
                        }
                    } else {
                        ToastUtils.show(ResourceUtils.getString(R.string.pw));
                    }
                } else {
                    // When not logged in, the login flow starts and the bubble stays as it is.
                    LoginHelper.getInstance(activity).login(activity, null);
                }
            }
        });
        // Becoming visible starts the floating through onVisibilityChanged.
        setVisibility(VISIBLE);
    }

    // 处理金币气泡
    private void handleRewardBubble(final SleepHomeBean.SleepBubbleBean bubbleBean) {
        // The first dialog uses source 2; the same object is switched to 3 after the second claim.
        final RewardDialogData rewardConfig = buildRewardConfig(bubbleBean.getCoin(), AdConfigManager.getInstance().getRewardPoint(), AdConfigManager.getInstance().getUseMoney(), 2);
        rewardConfig.reportPage = bubbleBean.getPosition_type() + "";
        RewardDialogs.showRewardDialog(activity, rewardConfig, new RewardListenerBase() {
            @Override
            public void onConfirm() {
                RewardDialogs.loadRewardVideo(activity, new RewardCallback() {
                    @Override
                    public void onReward(AdEvent videoResult) {
                        if (videoResult.isSuccess()) {
                            // Second claim with false and its own callback; the bubble was already
                            // hidden by the first.
                            SleepBubbleApi.receiveBubble(bubbleBean, "", false, new SleepBubbleApi.BubbleCallback() {
                                @Override
                                public void onSuccess(final SleepHomeBean.SleepBubbleBean bean, boolean isAd) {
                                    rewardConfig.rewardType = 3;
                                    RewardDialogs.showRewardDialogSilently(activity, rewardConfig, null, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialogInterface) {
                                            // The claimed coin count is passed to addCoin only
                                            // when this dialog is dismissed.
                                            AdConfigManager.getInstance().addCoin(bean.getCoin());
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(String message) {
                                    ToastUtils.show(TextUtils.isEmpty(message) ? "" : message);
                                }
                            });
                        } else {
                            // A video that reports no success claims nothing.
                            ToastUtils.show("");
                        }
                    }

                    @Override
                    public void onError(RewardVideoError videoError) {
                        ToastUtils.show("");
                    }
                });
            }

            @Override
            public void onClose() {

            }
        }, null);
    }

    // 看广告金币弹窗
    private void showCoinAdDialog(final SleepHomeBean.SleepBubbleBean bean, final int dialogEnabled, final int dialogCountdown) {
        // Coin amount, enabled flag and countdown are passed to the dialog as strings, e.g. 50
        // becomes "50".
        DialogBuilder.createCoinRewardDialog(this.activity, bean.getCoin() + "", dialogEnabled + "", dialogCountdown + "", new DialogBuilder.CoinRewardListener() {
            @Override
            public void onConfirm() {
                RewardDialogs.loadRewardVideo(activity, new RewardCallback() {
                    @Override
                    public void onReward(AdEvent videoResult) {
                        // An unsuccessful result does nothing here, not even a toast.
                        if (videoResult.isSuccess()) {
                            SleepBubbleApi.receiveBubble(bean, "", false, callback);
                        }
                    }

                    @Override
                    public void onError(RewardVideoError videoError) {
                        ToastUtils.show("");
                    }
                });
            }

            @Override
            public void onCancel() {

            }
        }).showDialog();
    }

    /**
     * A -1 argument leaves that field at its default; e.g. coin 50 and rewardPoint -1 set
     * rewardMin to 50 and leave coinCount unset.
     */
    private RewardDialogData buildRewardConfig(int coin, int rewardPoint, double useMoney, int source) {
        RewardDialogData rewardConfig = new RewardDialogData();
        if (coin != -1) {
            rewardConfig.rewardMin = coin;
        }

        if (rewardPoint != -1) {
            rewardConfig.coinCount = rewardPoint;
        }

        if (useMoney != -1) {
            rewardConfig.coinValue = useMoney;
        }
        rewardConfig.rewardType = source;
        return rewardConfig;
    }

    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = LoadingDialogHelper.createLoadingDialog(activity);
        }
        loadingDialog.show();
    }

    private void dismissLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            // Cleared only when the dialog was showing; otherwise the same instance is kept.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
}
