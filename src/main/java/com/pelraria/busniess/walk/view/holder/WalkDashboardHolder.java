/*
 * Renders the step dashboard card: a step count with a progress dial, a main action button, a goal
 * entry and four coin bubbles. bind takes a StepRewardBean and stores the total bubble coins. It
 * then has refreshSteps work out the button text and reward state from WalkManager's reward list,
 * fills the bubbles, and shows the goal or fetches it from the server. Fields that refreshSteps
 * sets (hasReward, rewardStepIndex, syncingWechat, stageGoal) are later read by onClick and the
 * step listener. The holder observes AppObservable from construction until onDestroy, and goal
 * events arriving there update the goal label.
 */
package com.pelraria.busniess.walk.view.holder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelraria.business.ApiUrls;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.storage.sp.SpUtils;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.http.HttpCallback;
import com.pelraria.business.http.HttpClient;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.busniess.appwidget.WalkAppWidgetProvider;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.login.helper.LoginRequest;
import com.pelraria.busniess.polling.PollingManager;
import com.pelraria.busniess.walk.reward.WalkRewardHelper;
import com.pelraria.busniess.walk.helper.WalkTracker;
import com.pelraria.busniess.walk.callback.StepNumberListener;
import com.pelraria.busniess.walk.manager.BubbleManager;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.busniess.walk.view.BubbleView;
import com.pelraria.busniess.walk.view.DashboardView;
import com.pelraria.busniess.walk.view.FloatWindowView;
import com.pelraria.busniess.walk.view.LoopPickerDialog;
import com.pelraria.busniess.walk.view.bean.BaseWalkBean;
import com.pelraria.busniess.walk.view.bean.BubbleBean;
import com.pelraria.busniess.walk.view.bean.RewardItem;
import com.pelraria.busniess.walk.view.bean.StepRewardBean;
import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.common.helper.FontManager;
import com.pelraria.common.util.GuideAnimator;
import com.pelraria.common.reminder.StepNotifyManager;
import com.pelraria.common.view.widget.BreatheTextView;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

/**
 * 运动页仪表盘区域的 ViewHolder。
 *
 * <p>负责渲染：步数仪表盘、主操作按钮、目标入口以及四个气泡。
 * 步数变化通过 {@link WalkManager} 的监听器接收，
 * 气泡列表可交由 {@link BubbleManager} 管理。
 */
public class WalkDashboardHolder extends BaseHolder
        implements View.OnClickListener,
        BubbleView.BubbleDismissListener,
        Observer {

    private TextView stepCount;
    private DashboardView dashboard;
    private BreatheTextView actionButton;
    private TextView goalLabel;
    private ImageView goalPendingIcon;
    private ImageView goalDoneIcon;
    private LinearLayout detailEntry;
    private BubbleView firstBubble;
    private BubbleView secondBubble;
    private BubbleView thirdBubble;
    private BubbleView fourthBubble;
    private ImageView guideHand;
    private FloatWindowView floatWindow;

    private LoopPickerDialog goalDialog;
    /**
     * Step value from the previous listener callback; 0 until the first callback after creation.
     */
    private int lastSteps;
    /**
     * One-based position in the reward list of the last claimable reward, kept as a string for
     * event reports; null when none is claimable.
     */
    private String rewardStepIndex;
    /**
     * Copied from WalkManager in refreshSteps; when true, the button syncs WeChat steps instead of
     * claiming rewards.
     */
    private boolean syncingWechat = false;
    /**
     * Set by refreshSteps. It is reset only when the reward list is non-empty, so an empty or null
     * list keeps the previous value.
     */
    private boolean hasReward;
    private boolean goalReached = false;
    /**
     * Step count of the last reward item, used as the dial's maximum by refreshSteps and by the
     * step listener.
     */
    private int stageGoal;
    /**
     * Goal last shown by showGoal. It is also the picker's default and the value a new selection
     * is compared with before a request is sent.
     */
    private String goalText;

    public static WalkDashboardHolder create(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(R.layout.i2, parent, false);
        return new WalkDashboardHolder(view);
    }

    /**
     * Must run before any bind; the observer registered here stays attached until onDestroy
     * removes it.
     */
    private WalkDashboardHolder(View view) {
        super(view);
        firstBubble = view.findViewById(R.id.p5);
        secondBubble = view.findViewById(R.id.p7);
        thirdBubble = view.findViewById(R.id.p6);
        fourthBubble = view.findViewById(R.id.p4);
        guideHand = view.findViewById(R.id.im);
        actionButton = view.findViewById(R.id.a0r);
        stepCount = view.findViewById(R.id.a2j);
        goalLabel = view.findViewById(R.id.a2t);
        dashboard = view.findViewById(R.id.e2);
        detailEntry = view.findViewById(R.id.op);
        goalPendingIcon = view.findViewById(R.id.lm);
        goalDoneIcon = view.findViewById(R.id.ln);
        floatWindow = view.findViewById(R.id.g3);
        stepCount.setTypeface(FontManager.getInstance().getBebasBold());
        bindListeners();
        // Runs after the views are looked up, because it edits the action button's layout params.
        adjustButtonLayout();
        AppObservable.getInstance().addObserver(this);
    }

    private void bindListeners() {
        actionButton.setOnClickListener(this);
        detailEntry.setOnClickListener(this);
        firstBubble.setOnBubbleClickDismissListener(this);
        secondBubble.setOnBubbleClickDismissListener(this);
        thirdBubble.setOnBubbleClickDismissListener(this);
        fourthBubble.setOnBubbleClickDismissListener(this);
    }

    @Override
    public void bind(Context context, BaseWalkBean bean) {
        super.bind(context, bean);
        // The base bind still runs for other bean types, but nothing on this card changes for
        // them.
        if (!(bean instanceof StepRewardBean)) {
            return;
        }
        List<BubbleBean> bubbleBeans = ((StepRewardBean) bean).getBubbleList();
        if (bubbleBeans != null) {
            // Sums the coins of every bubble for the step notification, e.g. bubbles worth 10, 20
            // and 30 store 60. A null list writes nothing.
            int totalCoins = 0;
            for (int i = 0; i < bubbleBeans.size(); i++) {
                totalCoins += bubbleBeans.get(i).getCoins();
            }
            SpUtils.putInt(context, "key_notify_coins", totalCoins);
        }
        refreshSteps();
        showBubbles(bubbleBeans);

        String goal = WalkManager.getInstance().getGoal();
        // An empty goal starts an asynchronous fetch; showGoal below draws the default label at
        // once, and the fetch result replaces it later.
        if (TextUtils.isEmpty(goal)) {
            fetchGoal();
        }
        showGoal(goal);
        floatWindow.updateBanner();
    }

    /**
     * 刷新步数仪表盘和主按钮状态，并更新步数通知与桌面小组件。
     */
    private void refreshSteps() {
        // When logged out, the dial and count are zeroed and the button invites login; the
        // notification and widget refresh run in both branches.
        if (AppInfo.isLogin()) {
            int totalSteps = WalkManager.getInstance().getTotalSteps();
            List<RewardItem> rewardItems = WalkManager.getInstance().getRewardList();
            syncingWechat = WalkManager.getInstance().needSyncWechat();
            String actionText = "今日加油哦！";

            // Scans every reward item, and later matches overwrite earlier ones. Example: items at
            // 1000 steps (status 1) and 3000 steps (50 coins, status 2) with 2000 total steps give
            // "3000步领50金" and a stageGoal of 3000.
            if (rewardItems != null && rewardItems.size() > 0) {
                hasReward = false;
                rewardStepIndex = null;
                for (int i = 0; i < rewardItems.size(); i++) {
                    RewardItem item = rewardItems.get(i);
                    if (item.getStatus() > 0) {
                        // Status 3 with enough steps marks a claimable reward and records its
                        // one-based position.
                        if (3 == item.getStatus() && totalSteps >= item.getSteps()) {
                            actionText = "领取" + item.getCoins() + "金币";
                            hasReward = true;
                            rewardStepIndex = String.valueOf(i + 1);
                        } else if (1 == item.getStatus()) {
                            // For status 1, the next item's target is shown only while the total
                            // lies strictly between the two thresholds; the last item instead
                            // shows the stage as completed.
                            if (i + 1 < rewardItems.size()) {
                                RewardItem nextRewardItem = rewardItems.get(i + 1);
                                if (totalSteps > item.getSteps() && totalSteps < nextRewardItem.getSteps()) {
                                    actionText = nextRewardItem.getSteps() + "步领" + nextRewardItem.getCoins() + "金";
                                }
                            } else {
                                actionText = "阶段目标完成";
                            }
                        }
                    }
                    // The last item's step count becomes the dial's maximum.
                    if (i == rewardItems.size() - 1) {
                        stageGoal = item.getSteps();
                    }
                }
                dashboard.animateProgress(totalSteps, stageGoal);
                stepCount.setText(String.valueOf(totalSteps));
                if (rewardStepIndex != null) {
                    WalkTracker.report("1000002", "entry", "",
                            "", rewardStepIndex, "show");
                }
            }
            if (hasReward) {
                actionButton.startBreathe();
                actionButton.setAlpha(1f);
            } else {
                actionButton.stopBreathe();
                actionButton.setAlpha(0.5f);
            }
            // Polling text takes precedence over WeChat sync, and sync over reward text; sync also
            // forces full opacity even when no reward is pending.
            if (PollingManager.isPolling()) {
                actionButton.setText("加油");
            } else if (syncingWechat) {
                actionButton.setAlpha(1f);
                actionButton.setText("同步微信步数");
            } else {
                actionButton.setText(actionText);
            }
        } else {
            stepCount.setText("0");
            actionButton.setText("去登录");
            actionButton.startBreathe();
            actionButton.setAlpha(1f);
            dashboard.reset();
            WalkTracker.report("1000002", "entry", "",
                    "", "0", "show");
        }
        StepNotifyManager.scheduleStepUpdate(context);
        WalkAppWidgetProvider.updateWidget(context);
    }

    /**
     * 展示四个气泡。未登录时以默认金币数显示占位气泡；登录后若
     * {@link BubbleManager} 已启用，则先交给它处理再展示它给出的列表。
     *
     * @param bubbleList 待分配的气泡列表。
     */
    private void showBubbles(List<BubbleBean> bubbleList) {
        // While polling, all four bubbles are hidden and no data is assigned.
        if (PollingManager.isPolling()) {
            firstBubble.setVisibility(View.GONE);
            secondBubble.setVisibility(View.GONE);
            thirdBubble.setVisibility(View.GONE);
            fourthBubble.setVisibility(View.GONE);
        } else if (AppInfo.isLogin()) {
            // Hides every bubble first, so slots with no list entry stay hidden after
            // showBubbleList.
            firstBubble.setVisibility(View.GONE);
            secondBubble.setVisibility(View.GONE);
            thirdBubble.setVisibility(View.GONE);
            fourthBubble.setVisibility(View.GONE);
            if (BubbleManager.getInstance().isEnabled()) {
                // With BubbleManager enabled, its list replaces the incoming one, so what it
                // returns decides what is displayed.
                BubbleManager.getInstance().setBubbleList(bubbleList);
                List<BubbleBean> list = BubbleManager.getInstance().getBubbleList();
                showBubbleList(list);
            } else {
                showBubbleList(bubbleList);
            }
        } else {
            // One placeholder bean is reused and its coins changed between calls, with values of
            // 20, 25, 30 and 40 in bubble order.
            BubbleBean bubbleBean = new BubbleBean();
            bubbleBean.setCoins(20);
            bubbleBean.setPlaceholder(true);
            firstBubble.setDataCheckToShow(bubbleBean);
            bubbleBean.setCoins(25);
            secondBubble.setDataCheckToShow(bubbleBean);
            bubbleBean.setCoins(30);
            thirdBubble.setDataCheckToShow(bubbleBean);
            bubbleBean.setCoins(40);
            fourthBubble.setDataCheckToShow(bubbleBean);
        }
    }

    /**
     * After a dismiss the bubbles are redrawn from BubbleManager's current list, but only when it
     * is enabled.
     */
    @Override
    public void onDismiss(View view) {
        if (BubbleManager.getInstance().isEnabled()) {
            showBubbleList(BubbleManager.getInstance().getBubbleList());
        }
        // Dismissing the second bubble while the hand is visible stores false, so showBubbleGuide
        // never shows the hand again.
        if (view.getId() == R.id.p7 && guideHand.getVisibility() == View.VISIBLE) {
            SpStorage.putBoolean("key_show_bubble_guide_hand", false);
            guideHand.setVisibility(View.GONE);
        }
    }

    /**
     * Maps list positions 0 to 3 onto the four bubbles and ignores later entries; a null or empty
     * list changes nothing. Only the second bubble can start the guide hand.
     */
    private void showBubbleList(List<BubbleBean> data) {
        if (data != null && data.size() > 0) {
            for (int i = 0; i < data.size(); i++) {
                BubbleBean bubbleBean = data.get(i);
                switch (i) {
                    case 0:
                        firstBubble.setDataCheckToShow(bubbleBean);
                        break;
                    case 1:
                        secondBubble.setDataCheckToShow(bubbleBean);
                        showBubbleGuide(bubbleBean);
                        break;
                    case 2:
                        thirdBubble.setDataCheckToShow(bubbleBean);
                        break;
                    case 3:
                        fourthBubble.setDataCheckToShow(bubbleBean);
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Repeated clicks rejected by ClickUtils are dropped before any branch runs.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.a0r:
                if (!AppInfo.isLogin()) {
                    LoginHelper.getInstance(context).login(context, null);
                    EventTracker.report("1000002", "entry", "", "", "0", "click");
                } else {
                    // While polling, the button does nothing when logged in; otherwise WeChat sync
                    // takes priority over claiming a reward, and with neither the click has no
                    // effect.
                    if (PollingManager.isPolling()) {
                        return;
                    }
                    if (syncingWechat) {
                        // The current total steps are sent as a string, and the returned coins are
                        // broadcast as AppEvent type 22.
                        LoginRequest.getInstance().syncWechatSteps("" + WalkManager.getInstance().getTotalSteps(), new LoginRequest.ResultCallback() {
                            @Override
                            public void onResult(String coins) {
                                AppObservable.getInstance().postEvent(22, coins);
                            }
                        });
                    } else if (hasReward) {
                        loadRewards();
                        if (rewardStepIndex != null) {
                            EventTracker.report("1000002", "entry", "", "", rewardStepIndex, "click");
                        }
                    }
                }
                break;
            case R.id.op:
                showGoalDialog();
                break;
        }
    }

    /**
     * The context is cast to Activity, so this holder must be bound with an Activity context. A
     * non-null result replaces WalkManager's reward list and recomputes the button.
     */
    private void loadRewards() {
        WalkRewardHelper.showCashRewardVideo((Activity) context, new WalkManager.RewardListCallback() {
            @Override
            public void onResult(int type, int stepTotal, List<RewardItem> data) {
                if (data != null) {
                    WalkManager.getInstance().setRewardList(data);
                    refreshSteps();
                }
            }
        });
    }

    @Override
    public void registerStepListener() {
        // WalkManager keeps this one listener, so registering replaces any earlier one.
        WalkManager.getInstance().setStepListener(new StepNumberListener() {
            @Override
            public void onStepChanged(String todayStep, int step) {
                if (AppInfo.isLogin()) {
                    // Uses the stageGoal from the last refreshSteps; if that never ran, the
                    // maximum is 0.
                    dashboard.setProgress(step, stageGoal);
                    stepCount.setText(String.valueOf(step));
                    // The widget refreshes only when the step value changes after a first non-zero
                    // reading, so the first callback never triggers it.
                    if (lastSteps != step && lastSteps != 0) {
                        WalkAppWidgetProvider.updateWidget(context);
                    }
                    lastSteps = step;
                }
            }
        });
    }

    @Override
    public void unregisterStepListener() {
        WalkManager.getInstance().setStepListener(null);
    }

    @Override
    public void onRecycle() {
    }

    @Override
    public void onDestroy() {
        AppObservable.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable o, Object arg) {
        // Type 63 with String data redraws the goal label. Type 6 clears goalReached and goalText,
        // so the next picker opens with its own default and any selection is sent.
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            switch (event.getType()) {
                case 63:
                    Object t = event.getData();
                    if (t instanceof String) {
                        showGoal((String) t);
                    }
                    break;
                case 6:
                    goalReached = false;
                    goalText = "";
                    break;
            }
        }
    }

    private void adjustButtonLayout() {
        // When the toggle is on, the button shrinks to its content with no top margin or padding;
        // the cast assumes the parent is a LinearLayout.
        if (FeatureToggles.getInstance().isEnabled()) {
            LinearLayout.LayoutParams layoutParams = ((LinearLayout.LayoutParams) actionButton.getLayoutParams());
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.topMargin = DensityUtils.dp2px(0);
            actionButton.setPadding(0, 0, 0, 0);
        }
    }

    private void showGoal(String goal) {
        // An empty goal or "0" shows the 6000-step default and leaves goalText and goalReached
        // unchanged.
        if (TextUtils.isEmpty(goal) || "0".equals(goal)) {
            goalLabel.setText("目标6000步");
            goalPendingIcon.setVisibility(View.VISIBLE);
            goalDoneIcon.setVisibility(View.GONE);
            return;
        }
        goalText = goal;
        if (!TextUtils.isEmpty(goalText)) {
            // Compares WalkManager's current steps with the parsed goal, e.g. a goal of "8000"
            // with 8500 current steps shows the goal as completed.
            int goalSteps = StringUtils.toInt(goalText);
            if (WalkManager.getInstance().getCurrentSteps() >= goalSteps) {
                goalReached = true;
            } else {
                goalReached = false;
            }
        }
        if (goalReached) {
            goalLabel.setText("目标已完成");
            goalPendingIcon.setVisibility(View.GONE);
            goalDoneIcon.setVisibility(View.VISIBLE);
        } else {
            goalLabel.setText("目标" + goal + "步");
            goalPendingIcon.setVisibility(View.VISIBLE);
            goalDoneIcon.setVisibility(View.GONE);
        }
    }

    /**
     * 从服务器获取当前步数目标，保存到本地后刷新 UI。
     */
    private void fetchGoal() {
        // Skipped when logged out, so the default label stays.
        if (!AppInfo.isLogin()) {
            return;
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("lt", AppInfo.getLoginToken());
        HttpClient.request(ApiUrls.GET_STEP_GOAL, map, new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (TextUtils.isEmpty(response)) {
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String code = jsonObject.optString("code");
                    if ("0".equals(code)) {
                        JSONObject dataObject = jsonObject.optJSONObject("data");
                        // A success response without a data object stores "0", which showGoal
                        // treats as unset.
                        String goal = "0";
                        if (dataObject != null) {
                            goal = dataObject.optString("goal");
                        }
                        // Storing the goal before drawing lets later binds skip the fetch.
                        WalkManager.getInstance().setGoal(goal);
                        showGoal(goal);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String info) {
            }
        });
    }

    private void showBubbleGuide(BubbleBean bubbleBean) {
        // The hand appears only for a bubble with non-zero coins and while the stored flag still
        // holds its default of true.
        if (bubbleBean != null && bubbleBean.getCoins() != 0) {
            boolean isShow = SpStorage.getBoolean("key_show_bubble_guide_hand", true);
            if (isShow) {
                guideHand.setVisibility(View.VISIBLE);
                GuideAnimator.animate(guideHand, DensityUtils.dp2px(5));
            }
        }
    }

    private void showGoalDialog() {
        if (AppInfo.isLogin()) {
            // The dialog and its listener are built once and reused on every later open.
            if (goalDialog == null) {
                goalDialog = new LoopPickerDialog(context);
                goalDialog.applyAnimation(R.style.e);
                goalDialog.setTipText(context.getString(R.string.sr));
                goalDialog.setOnItemSelectListener(new LoopPickerDialog.OnItemSelectListener() {
                    @Override
                    public void onItemSelected(int type, final String goal) {
                        // Login is checked again at selection time, since it may have changed
                        // while the dialog was open.
                        if (!AppInfo.isLogin()) {
                            LoginHelper.getInstance(context).startLogin(context);
                            return;
                        }
                        // A request is sent only when the selected value differs from the current
                        // goal.
                        if (!TextUtils.equals(goal, goalText)) {
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("lt", AppInfo.getLoginToken());
                            map.put("goal", goal);
                            HttpClient.request(ApiUrls.SET_STEP_GOAL, map, new HttpCallback() {
                                @Override
                                public void onSuccess(String response) {
                                    if (TextUtils.isEmpty(response)) {
                                        return;
                                    }
                                    try {
                                        JSONObject jsonObject = new JSONObject(response);
                                        String code = jsonObject.optString("code");
                                        // On success the label, the stored goal and a toast are
                                        // updated; any other code shows the server's message.
                                        if ("0".equals(code)) {
                                            showGoal(goal);
                                            WalkManager.getInstance().setGoal(goal);
                                            ToastUtils.show(R.string.sq);
                                        } else {
                                            ToastUtils.show(jsonObject.optString("message"));
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onFailure(String info) {
                                }
                            });

                        }
                    }
                });
            }
            // The current goal is the picker's default value (empty: the picker's own default).
            goalDialog.setTypeAndDefault(16, goalText).show();
        } else {
            // Logged-out users are sent to login instead of seeing the picker.
            LoginHelper.getInstance(context).startLogin(context);
        }
    }
}
