/*
 * Shows one floating reward bubble and sends its click to a reward, an H5 page or a dialog.
 * setDataCheckToShow picks one of two modes: a configured entry (the bean carries a BubbleConfig)
 * that shows an icon and text, or a value entry that shows a number or a placeholder. Making the
 * view VISIBLE reaches onVisibilityChanged, which plays a scale-in and then an endless up-and-down
 * float; hiding it cancels the float. In value mode a click goes through login, an optional
 * exchange dialog and a reward request, and ends in playCollectAnimation, which shrinks and hides
 * the view and notifies BubbleManager and the dismiss listener.
 */
package com.pelraria.busniess.walk.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import android.shadow.branch.reward.RewardVideoLoader;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.main.launch.NewUserDialogManager;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.polling2.HourRedPacketAlarm;
import com.pelraria.busniess.walk.manager.BubbleManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.reward.WalkRewardHelper;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.busniess.walk.view.bean.BubbleConfig;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.common.helper.FontManager;
import com.pelraria.common.helper.SoundPlayer;
import com.pelraria.common.view.widget.dialog.ExchangeRewardDialog;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.util.List;
import java.util.Random;

public class BubbleView extends LinearLayout {

    private ImageView bubbleIcon;
    private TextView valueText;
    private TextView descText;
    private BubbleDismissListener dismissListener;

    /**
     * Holds whichever scale set was started last, either the entry bounce or the collect shrink;
     * each start replaces the reference with a new AnimatorSet.
     */
    private AnimatorSet animatorSet;
    /**
     * Created lazily on the first float and then reused; it is cancelled before a collect or entry
     * animation so that its translation does not run alongside the scale.
     */
    private ObjectAnimator floatAnimator;
    /**
     * Read by startEntryAnimation to choose between the full scale-in and going straight to the
     * float; it starts true, so the first display always bounces.
     */
    private boolean needAnimate = true;
    /**
     * Last number shown in value mode. The configured mode resets it to 0, so the next value entry
     * always differs from it and animates.
     */
    private int lastValue;

    /**
     * Filled by casting the constructor context, so the view must be inflated with an Activity
     * context or initView throws ClassCastException.
     */
    private Activity activity;

    public interface BubbleDismissListener {
        void onDismiss(View view);
    }

    private LinearLayout clickArea;

    public BubbleView(Context context) {
        super(context);
        initView(context);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Starts GONE so that nothing appears, and no entry animation runs, until setDataCheckToShow
     * supplies data.
     */
    private void initView(Context context) {
        activity = (Activity) context;
        inflate(activity, R.layout.hn, this);
        bubbleIcon = findViewById(R.id.il);
        valueText = findViewById(R.id.a07);
        descText = findViewById(R.id.a1u);
        clickArea = findViewById(R.id.nz);
        Typeface bebas = FontManager.getInstance().getBebasBold();
        valueText.setTypeface(bebas);
        setVisibility(GONE);
        applyTheme();
    }

    private void applyTheme() {
        if (FeatureToggles.getInstance().isAltThemeEnabled()) {
            valueText.setTextColor(ResourceUtils.getColor(R.color.lb));

            descText.setTextColor(ResourceUtils.getColor(R.color.lb));
            descText.setShadowLayer(3, 0, 2, ResourceUtils.getColor(R.color.bf));
        }
    }

    /**
     * 接收气泡数据的方法
     */
    public void setDataCheckToShow(BubbleBean bubbleBean) {
        // A null bean hides the view. A bean with a config always takes the configured path with
        // animation re-enabled; any other bean takes the value path.
        if (bubbleBean == null) {
            setVisibility(GONE);
            return;
        }
        BubbleConfig bubbleConfig = bubbleBean.getConfig();
        if (bubbleConfig != null) {
            needAnimate = true;
            lastValue = 0;
            showStaticEntry(bubbleBean);
        } else {
            // 数值变化时才播放入场缩放动画
            if (bubbleBean.getValue() != lastValue) {
                needAnimate = true;
            } else {
                needAnimate = false;
            }
            // Example: values 20 then 20 leave needAnimate false, so the bubble only floats; 20
            // then 30 replays the bounce.
            lastValue = bubbleBean.getValue();
            showTaskEntry(bubbleBean);
        }
    }

    /**
     * Renders the configured entry: icon, text, a click that leads to onBubbleClicked, a
     * BubbleManager notice and a show report. The number field stays hidden in this mode.
     */
    private void showStaticEntry(final BubbleBean bubbleBean) {
        if (bubbleBean == null || bubbleBean.getConfig() == null) {
            return;
        }
        BubbleConfig bubbleConfig = bubbleBean.getConfig();

        int iconId = R.drawable.o3;
        switch (bubbleConfig.getType()) {
            case 11:
                iconId = R.drawable.oa;
                break;
        }
        // iconType 0 loads the icon from the configured URL. Any other iconType uses a bundled
        // drawable, with config type 11 selecting its own image instead of the default.
        if (bubbleConfig.getIconType() == 0) {
            ImageLoader.load((Context) activity, bubbleIcon, bubbleConfig.getIconUrl());
        } else {
            bubbleIcon.setImageResource(iconId);
        }
        valueText.setVisibility(GONE);
        descText.setText(bubbleConfig.getText());
        descText.setVisibility(VISIBLE);
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onBubbleClicked(bubbleBean);
            }
        });
        // Becoming visible starts the entry animation through onVisibilityChanged, so the click
        // listener and the texts are already set when it plays.
        setVisibility(VISIBLE);
        clickArea.setVisibility(VISIBLE);
        // 通知 BubbleManager 入口已展示
        if (BubbleManager.getInstance().isActive()) {
            BubbleManager.getInstance().onBubbleShown(bubbleBean);
        }
        EventTracker.report("1000004", "entry", "", "", bubbleConfig.getId(), "show");
    }

    /**
     * A value of 0 hides the bubble, so a value entry is only shown while there is something to
     * collect.
     */
    private void showTaskEntry(final BubbleBean bubbleBean) {
        if (bubbleBean == null || bubbleBean.getValue() == 0) {
            setVisibility(GONE);
            return;
        }
        bubbleIcon.setImageResource(R.drawable.ux);
        valueText.setVisibility(VISIBLE);
        descText.setVisibility(GONE);

        // A visible value is shown as its number at 18sp. Otherwise a placeholder glyph is shown
        // at 17sp, and the toggle below can blank even that.
        if (bubbleBean.isValueVisible()) {
            valueText.setText(String.valueOf(bubbleBean.getValue()));
            valueText.setTextSize(18F);
        } else {
            valueText.setText(" \uff1F");
            valueText.setTextSize(17F);
        }
        if (FeatureToggles.getInstance().isQuestionMarkHidden() && !bubbleBean.isValueVisible()) {
            valueText.setText("");
        }

        // Maps the bean type to a tracking event id. Type 4 also shows an extra description line.
        // Unknown types get null, which suppresses the show and click reports but still leaves the
        // bubble clickable.
        final String eventId;
        switch (bubbleBean.getType()) {
            case 1:
                eventId = "1000016";
                break;
            case 3:
                eventId = "1000017";
                break;
            case 2:
                eventId = "1000015";
                break;
            case 4:
                descText.setText(activity.getString(R.string.q_));
                descText.setVisibility(VISIBLE);
                eventId = "1000018";
                break;
            default:
                eventId = null;
                break;
        }
        // The reward flow runs before the click is reported, and both use the eventId captured
        // when the entry was built.
        clickArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                handleRewardClick(bubbleBean, eventId);
                if (!TextUtils.isEmpty(eventId)) {
                    EventTracker.report(eventId, "entry", "", "", bubbleBean.getId() + "", "click");
                }
            }
        });
        setVisibility(VISIBLE);
        clickArea.setVisibility(VISIBLE);

        if (!TextUtils.isEmpty(eventId)) {
            EventTracker.report(eventId, "entry", "", "", bubbleBean.getId() + "", "show");
        }
    }

    /**
     * A user who is not logged in is sent to login and gets nothing else. For type 4 the step
     * count is compared with a stored threshold (default 5000): 6000 steps opens the exchange
     * dialog, while 4000 goes straight to requestRewardVideo. Every other type shows a reward
     * video through WalkRewardHelper and collects when the result arrives.
     */
    private void handleRewardClick(final BubbleBean bubbleBean, String eventId) {
        if (AppInfo.isLoggedIn()) {
            int threshold = SpStorage.getInt("polling_max_step_exchange", 5000);
            if (4 == bubbleBean.getType()) {
                if (bubbleBean.getSteps() >= threshold) {
                    showExchangeDialog(threshold, bubbleBean);
                } else {
                    requestRewardVideo(bubbleBean);
                }
            } else {
                WalkRewardHelper.showRewardVideo((Activity)getContext(), "rewardvideonormal", "rewardvideolc",
                        String.valueOf(bubbleBean.getType()), new WalkManager.RewardListCallback() {
                            @Override
                            public void onResult(int type, int value, List<RewardItem> rewardItems) {
                                playCollectAnimation(type, value, bubbleBean);
                            }
                        });
            }
        } else {
            LoginHelper.getInstance(activity).login(activity, null);
        }
    }

    /**
     * Android calls this when this view or one of its ancestors changes visibility, so re-showing
     * a parent also replays the entry animation, and any non-visible state stops the float.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startEntryAnimation();
        } else {
            stopFloatAnimation();
        }
    }

    /**
     * Handles a click on a configured entry. Config types 10 to 14 each lead somewhere different,
     * and any other type does nothing. Whatever the type, a logged-in click then hides the bubble,
     * informs BubbleManager and the dismiss listener, and reports the click.
     */
    private void onBubbleClicked(BubbleBean bubbleBean) {
        if (bubbleBean == null || bubbleBean.getConfig() == null) {
            return;
        }
        BubbleConfig bubbleConfig = bubbleBean.getConfig();
        if (AppInfo.isLoggedIn()) {
            switch (bubbleConfig.getType()) {
                case 10:
                    NewUserDialogManager.getInstance().showRewardDialog(activity, 2);
                    break;
                case 11:
                    H5Navigator.openWalkMatch(activity);
                    break;
                case 12:
                    String url = bubbleConfig.getUrl();
                    if (!TextUtils.isEmpty(url)) {
                        H5Navigator.startH5OrLogin(activity, url);
                    }
                    break;
                case 13:
                    // Offline income is collected asynchronously. A positive amount shows the
                    // lucky-reward dialog; a zero amount and the empty callback both fall back to
                    // the same toast.
                    WalkManager.getInstance().collectOfflineIncome(new WalkManager.OfflineCollectCallback() {
                        @Override
                        public void onCollect(int amount, String messageDesc) {
                            if (amount > 0) {
                                WalkRewardHelper.showLuckyReward(activity, amount, messageDesc);
                            } else {
                                ToastUtils.show("\u79BB\u7EBF\u6536\u76CA\u5DF2\u9886\u53D6\uFF0C\u7B49\u4F1A\u513F\u518D\u6765\u54E6~");
                            }
                        }

                        @Override
                        public void onEmpty() {
                            ToastUtils.show("\u79BB\u7EBF\u6536\u76CA\u5DF2\u9886\u53D6\uFF0C\u7B49\u4F1A\u513F\u518D\u6765\u54E6~");
                        }
                    });
                    break;
                case 14:
                    // The red packet tab opens only while HourRedPacketAlarm reports it available;
                    // otherwise only a toast is shown. The bubble is still dismissed below in both
                    // cases.
                    if (HourRedPacketAlarm.getInstance().isAvailable()) {
                        H5Navigator.openRedPacketTab(activity);
                    } else {
                        ToastUtils.show("\u6574\u70b9\u7EA2\u5305\u6D3B\u52A8\u8FD8\u672A\u5F00\u59CB\uFF0C\u7B49\u4F1A\u513F\u518D\u6765\u54E6~");
                    }
                    break;
            }
            setVisibility(GONE);
            // 通知 BubbleManager 气泡已消失
            if (BubbleManager.getInstance().isActive()) {
                BubbleManager.getInstance().onBubbleDismissed(bubbleBean);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss(this);
            }
            EventTracker.report("1000004", "entry", "", "", bubbleConfig.getId(), "click");
        } else {
            LoginHelper.getInstance(activity).login(activity, null);
        }
    }

    /**
     * Builds the exchange dialog, which shows the step limit (negative values clamped to 0) and
     * the current coin and money. Confirming plays a reward video. Success requests the reward;
     * error code 2 shows a toast and still requests it; any other error only shows a toast.
     */
    private void showExchangeDialog(int step, final BubbleBean bubbleBean) {
        ExchangeRewardDialog rewardDialog = new ExchangeRewardDialog(getContext(), R.style.hf);
        if (step <= 0) {
            step = 0;
        }
        rewardDialog.showExchangeLimit(step);
        rewardDialog.showCoinInfo(AdConfigManager.getInstance().getCoin(), AdConfigManager.getInstance().getMoney());
        rewardDialog.setOnActionListener(new ExchangeRewardDialog.ExchangeRewardListener() {
            @Override
            public void onConfirm() {
                RewardVideoLoader.show((Activity) getContext(), "rewardvideonormal",
                        "rewardvideoexchange", new RewardCallback() {
                            @Override
                            public void onReward(AdEvent adEvent) {
                                if (adEvent.isSuccess()) {
                                    requestRewardVideo(bubbleBean);
                                }
                            }

                            @Override
                            public void onError(RewardVideoError error) {
                                if (error.code == 2) {
                                    ToastUtils.show("视频不见了");
                                    requestRewardVideo(bubbleBean);
                                } else {
                                    ToastUtils.show("视频不见了,请稍后再试");
                                }
                            }
                        });
            }

            @Override
            public void onClose() {

            }
        });
        // Showing a dialog on an Activity that is finishing can fail with a window token error, so
        // in that case the dialog is skipped.
        if (!activity.isFinishing()) {
            rewardDialog.show();
        }
    }

    /**
     * Asks WalkManager for the reward that matches the bean type, sent as a string, and plays the
     * collect animation with whatever type and value come back.
     */
    private void requestRewardVideo(final BubbleBean bubbleBean) {
        WalkManager.getInstance().requestReward(String.valueOf(bubbleBean.getType()), new WalkManager.RewardListCallback() {
            @Override
            public void onResult(int type, int value, List<RewardItem> rewardItems) {
                playCollectAnimation(type, value, bubbleBean);
            }
        });
    }

    /**
     * Plays a coin sound, stops the float and shrinks the view to nothing over 300 ms. Only the X
     * animator has a listener, which is enough because both run for the same duration.
     */
    private void playCollectAnimation(int collectType, int amount, final BubbleBean bubbleBean) {
        SoundPlayer.getInstance().playSound("coins");
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 1f, 0f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 1f, 0f);
        scaleXAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The scale is restored to 1 after hiding, so the next show starts from normal
                // size even if it skips the bounce.
                setVisibility(GONE);
                setScaleX(1);
                setScaleY(1);
                // amount is the user's new balance, not a multiple: the dialog keeps its default 2.
                WalkRewardHelper.showStepExchangeReward(activity, collectType, 2, bubbleBean);
                AppObservable.getInstance().notifyChange(25);
                // 通知 BubbleManager 气泡已被领取
                if (BubbleManager.getInstance().isActive()) {
                    BubbleManager.getInstance().onBubbleDismissed(bubbleBean);
                }
                // Type 4 bubbles tell BubbleManager they are gone but are not reported to the
                // dismiss listener; every other type is reported to both.
                if (bubbleBean.getType() != 4 && dismissListener != null) {
                    dismissListener.onDismiss(BubbleView.this);
                }
            }
        });
        scaleXAnim.setDuration(300);
        scaleYAnim.setDuration(300);
        animatorSet.play(scaleXAnim).with(scaleYAnim);
        animatorSet.start();
    }

    /**
     * Puts the view at the top of a 5dp float range first, so the float begins from the same point
     * whether or not the bounce plays.
     */
    private void startEntryAnimation() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
        float floatRangeY = DimenUtils.dp2px(activity, 5);
        setTranslationY(-floatRangeY);
        if (needAnimate) {
            animatorSet = new AnimatorSet();
            // Scales from 0 up to 1.1 and back to 1 three times within 2000 ms. At the end the
            // scale is forced to 1 and the float starts.
            ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(this, "scaleX", 0f, 1.1f, 1f , 1.1f, 1f , 1.1f, 1f);
            ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1.1f, 1f , 1.1f, 1f , 1.1f, 1f);
            scaleXAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    setScaleX(1);
                    setScaleY(1);
                    startFloatAnimation(floatRangeY);
                }
            });
            scaleXAnim.setDuration(2000);
            scaleYAnim.setDuration(2000);
            animatorSet.play(scaleXAnim).with(scaleYAnim);
            animatorSet.start();
        } else {
            startFloatAnimation(floatRangeY);
        }
    }

    /**
     * The animator is built once with the range from the first call and later calls reuse those
     * values. Each pass goes up, down and up again, so REVERSE repeats look the same. The duration
     * is random from 2000 to 2499 ms because nextInt(500) yields 0 to 499.
     */
    private void startFloatAnimation(final float floatRangeY) {
        if (floatAnimator == null) {
            floatAnimator = ObjectAnimator.ofFloat(
                    this,
                    "translationY",
                    -floatRangeY, floatRangeY, -floatRangeY);
        } else {
            floatAnimator.cancel();
        }
        long time = 2000 + new Random().nextInt(500);
        floatAnimator.setDuration(time);
        floatAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        floatAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        floatAnimator.start();
    }

    /**
     * Cancelling leaves translationY wherever the float stopped; startEntryAnimation resets it on
     * the next show.
     */
    private void stopFloatAnimation() {
        if (floatAnimator != null) {
            floatAnimator.cancel();
        }
    }

    /**
     * Only one listener is held, and setting a new one replaces the old. It is called after a
     * configured-entry click and after a collect, except for type 4.
     */
    public void setOnBubbleClickDismissListener(BubbleDismissListener listener) {
        dismissListener = listener;
    }
}
