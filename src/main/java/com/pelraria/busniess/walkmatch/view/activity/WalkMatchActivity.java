/*
 * Shows a two-tab step-count challenge page: tab 1 enlists the user after a rewarded video, tab 2
 * after a coin payment confirmed in a dialog. onCreate binds views, reads saved button titles,
 * applies the tab style, starts the header scroll and loads a native ad, and hides the data area.
 * Each onStart calls requestData, and WalkMatchPresenter answers through the WalkMatchView
 * callbacks. A loaded WalkMatchBean is copied into fields by applyBean, then refreshTexts toggles
 * regions by status and may open the result popup, and startCountDown ticks the remaining seconds.
 * A successful enlist shows a dialog and requests the data again, so status, activityType,
 * nextPeriod and the coin fields are shared state rewritten on every load.
 */
package com.pelraria.busniess.walkmatch.view.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.shadow.branch.AdLoader;
import android.shadow.branch.reward.RewardVideoLoader;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.ads.util.AdHelper;
import com.pelraria.business.app.base.BaseActivity;
import com.pelraria.business.app.config.ChannelInit;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.login.helper.LoginHelper;
import com.pelraria.busniess.nativeh5.utils.H5Navigator;
import com.pelraria.busniess.walkmatch.bean.EnlistWalkMatchBean;
import com.pelraria.busniess.walkmatch.bean.WalkMatchBean;
import com.pelraria.busniess.walkmatch.contract.WalkMatchView;
import com.pelraria.busniess.walkmatch.presenter.WalkMatchPresenter;
import com.pelraria.busniess.walkmatch.view.dialog.EnlistResultDialog;
import com.pelraria.busniess.walkmatch.view.dialog.EnlistSuccessDialog;
import com.pelraria.busniess.walkmatch.view.dialog.PayConfirmDialog;
import com.pelraria.common.helper.FontManager;
import com.pelraria.common.view.widget.TitleBar;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.MainHandler;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.listener.AdLoadListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.display.DisplayParams;
import com.fenvenex.shadow.mediation.display.NativeAdContainer;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdRequest;
import com.fenvenex.shadow.mediation.source.BigImageAdMaterial;
import com.fenvenex.shadow.mediation.source.LoadMaterialError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class WalkMatchActivity extends BaseActivity implements View.OnClickListener, WalkMatchView {

    /**
     * Step goal for tab 1. The 3000 default holds until a loaded bean carries a positive
     * step_base_1, and it feeds the tab label, the progress text and the reached check.
     */
    private int step1Target = 3000;
    private int step2Target = 8000;
    /**
     * Match state from the server. Values 0 and 1 get the pre-start layout, 2 and 3 the running
     * layout, and updateStateViews toggles nothing for any other value.
     */
    private int status;
    private String period;
    /**
     * Period that enlist requests are sent for. The video reward, the pay confirmation and the
     * result popup's next button all read this field, not the period shown in the title.
     */
    private String nextPeriod;
    private int show_dot;
    /**
     * Selects the result popup: 0 shows nothing, 1 opens it as success, 2 as failure.
     */
    private int popup;
    private int popup_coin;
    private String popup_period;
    /**
     * Passed to the enlist-success dialog together with the enlist response.
     */
    private int task_coin;
    /**
     * Coin balance shown in the pay confirmation dialog before a tab 2 enlist.
     */
    private int balance_coin;
    private TitleBar titleBar;
    private RelativeLayout headerLayout;
    private ImageView bannerImage;
    private ImageView helpIcon;
    private ImageView infoIcon;
    private ImageView tomorrowIcon;
    private TextView labelText;
    private TextView valueText;
    private TextView summaryText;
    private LinearLayout progressLayout;
    private TextView statusText;
    private TextView stepText;
    private TextView remainText;
    private TextView countDownText;
    private ImageView coinImage;
    private ImageView tagImage;
    private TextView tabOneText;
    private RelativeLayout tabOneLayout;
    private TextView tabTwoText;
    private LinearLayout notifyLayout;
    private TextView notifyText;
    private ImageView notifyCloseIcon;
    private LinearLayout enlistLayout;
    private TextView titleText;
    private TextView subTitleText;
    private LinearLayout bottomLayout;
    private TextView nextPeriodText;
    private TextView bottomHintText;
    private TextView tomorrowCoinText;
    private TextView tomorrowPeopleText;
    private LinearLayout helpLayout;
    private ImageView actionIcon;
    private TextView actionText;
    private TextView completeText;
    /**
     * Created lazily by requestData, so it is null until the first onStart.
     */
    private WalkMatchPresenter presenter;
    private EnlistSuccessDialog enlistDialog;
    private EnlistResultDialog rewardDialog;
    private PayConfirmDialog confirmDialog;
    /**
     * The single ticking runnable. startCountDown removes the previous one before replacing it, so
     * two chains don't decrement countDown at once.
     */
    private Runnable countDownRunnable;
    private ValueAnimator scrollAnimator;
    private AnimatorSet pulseAnimator;
    /**
     * Remaining seconds from the last bean. The runnable lowers it by one per tick, and each data
     * load resets it.
     */
    private int countDown;

    /**
     * Current tab, 1 or 2. It comes from the launch extra and changes only when a tab is clicked.
     */
    private int activityType = 1;
    /**
     * Cleared when the user closes the notice or when it was already shown today, and read by
     * updateStateViews for statuses 2 and 3.
     */
    private boolean notifyShown = true;
    /**
     * Tab of the last request. onMatchDataLoaded and onMatchDataFailed compare it with
     * activityType before touching the views.
     */
    private int requestType = 1;
    /**
     * Checked by the runnable at each tick, so a tick that already left the queue still stops
     * after stopCountDown.
     */
    private boolean countDownStopped;
    /**
     * False while a request is pending. A tab click is ignored only when that tab is already
     * current and its data has arrived.
     */
    private boolean dataLoaded;
    /**
     * Default enlist button texts. loadSavedTexts replaces them with non-empty saved values, and
     * an empty subtitle hides the subtitle view.
     */
    private String mainTitleOne = "看视频报名 达标分奖金";
    private String subTitleOne = "";
    private String mainTitleTwo = "1000金币报名 达标瓜分奖金";
    private String subTitleTwo = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.am);
        bindViews();
        initData();
        bindListeners();
        // Data views stay hidden until onMatchDataLoaded, because onStart, not onCreate, sends the
        // first request.
        setContentVisible(false);
    }

    /**
     * 绑定页面视图节点。
     */
    private void bindViews() {
        this.titleBar = findViewById(R.id.x9);
        this.titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.kl));
        this.titleBar.setCustomStatusBarColor(ResourceUtils.getColor(R.color.kl));
        this.titleBar.setTitelTextColor(ResourceUtils.getColor(R.color.lb));
        this.headerLayout = findViewById(R.id.tl);
        this.bannerImage = findViewById(R.id.ks);
        this.helpIcon = findViewById(R.id.l8);
        this.infoIcon = findViewById(R.id.ld);
        this.tomorrowIcon = findViewById(R.id.ku);
        this.labelText = findViewById(R.id.a3a);
        this.valueText = findViewById(R.id.a3_);
        this.summaryText = findViewById(R.id.a0l);
        this.progressLayout = findViewById(R.id.o1);
        this.statusText = findViewById(R.id.a0w);
        this.stepText = findViewById(R.id.a0x);
        this.remainText = findViewById(R.id.zf);
        this.countDownText = findViewById(R.id.zg);
        this.coinImage = findViewById(R.id.m5);
        this.tagImage = findViewById(R.id.m4);
        this.tabOneText = findViewById(R.id.a2r);
        this.tabOneLayout = findViewById(R.id.td);
        this.tabTwoText = findViewById(R.id.a2s);
        this.notifyLayout = findViewById(R.id.o_);
        this.notifyText = findViewById(R.id.a1f);
        this.notifyCloseIcon = findViewById(R.id.jq);
        this.enlistLayout = findViewById(R.id.nm);
        this.titleText = findViewById(R.id.zz);
        this.subTitleText = findViewById(R.id.zy);
        this.bottomLayout = findViewById(R.id.o7);
        this.nextPeriodText = findViewById(R.id.a1_);
        this.bottomHintText = findViewById(R.id.a19);
        this.tomorrowCoinText = findViewById(R.id.a1a);
        this.tomorrowPeopleText = findViewById(R.id.a1b);
        this.helpLayout = findViewById(R.id.oq);
        this.actionIcon = findViewById(R.id.ll);
        this.actionText = findViewById(R.id.a2l);
        this.completeText = findViewById(R.id.a2m);
        // adContainer is declared in the ad region further down but bound here with the other
        // views.
        this.adContainer = findViewById(R.id.ay);
    }

    /**
     * 初始化页面和配置。
     */
    private void initData() {
        titleBar.setDividerVisible(false);
        titleBar.setLeftImgBtnImg(R.drawable.v1);
        valueText.setTypeface(FontManager.getInstance().getBahnschrift());
        ImageLoader.load(context, coinImage, R.drawable.v0);
        ImageLoader.load(context, tagImage, R.drawable.uz);
        // startScrollAnimation and loadBanner use views bound just above, so bindViews must run
        // before initData.
        startScrollAnimation();
        loadBanner();
        loadSavedTexts();

        // Any value other than 1 or 2 leaves applyTypeStyle and the type branches of applyBean
        // doing nothing.
        activityType = getIntent().getIntExtra("activity_type", 1);
        // requestType starts equal to the launch tab, so the callbacks' comparison passes for the
        // first response.
        requestType = activityType;
        applyTypeStyle(activityType);
    }

    /**
     * 读取本地保存的报名按钮主副标题。
     */
    private void loadSavedTexts() {
        // Each key holds JSON with main_title and sub_title. A missing key or an empty field keeps
        // the default. Malformed JSON is caught and logged, and the defaults stay.
        String one = SpStorage.getString("polling_walk_match_enlist_1", "");
        String two = SpStorage.getString("polling_walk_match_enlist_2", "");
        if (!TextUtils.isEmpty(one)) {
            try {
                JSONObject obj = new JSONObject(one);
                String main = obj.optString("main_title");
                if (!TextUtils.isEmpty(main)) {
                    mainTitleOne = main;
                }
                String sub = obj.optString("sub_title");
                if (!TextUtils.isEmpty(sub)) {
                    subTitleOne = sub;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(two)) {
            try {
                JSONObject obj = new JSONObject(two);
                String main = obj.optString("main_title");
                if (!TextUtils.isEmpty(main)) {
                    mainTitleTwo = main;
                }
                String sub = obj.optString("sub_title");
                if (!TextUtils.isEmpty(sub)) {
                    subTitleTwo = sub;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 绑定控件点击事件。
     */
    private void bindListeners() {
        this.titleBar.setLeftBtnOnClickListener(new TitleBar.OnLeftBtnClickListener() {
            @Override
            public void onLeftBtnClick() {
                finish();
            }
        });
        this.helpIcon.setOnClickListener(this);
        this.infoIcon.setOnClickListener(this);
        this.enlistLayout.setOnClickListener(this);
        this.notifyCloseIcon.setOnClickListener(this);
        this.tabOneText.setOnClickListener(this);
        this.tabOneLayout.setOnClickListener(this);
        this.helpLayout.setOnClickListener(this);
    }

    /**
     * 设置页面数据变量。
     */
    private void applyBean(WalkMatchBean bean) {
        // A zero or negative base keeps the earlier target. The first load therefore falls back to
        // 3000 and 8000, and later loads keep the last positive value.
        if (bean.getStep_base_1() > 0) {
            step1Target = bean.getStep_base_1();
        }
        if (bean.getStep_base_2() > 0) {
            step2Target = bean.getStep_base_2();
        }
        status = bean.getStatus();
        period = bean.getPeriod();
        nextPeriod = bean.getPeriod_next();
        popup = bean.getPopup();
        show_dot = bean.getShow_dot();
        task_coin = bean.getTask_coin();
        balance_coin = bean.getBalance_coin();
        countDown = bean.getCount_down();

        // Without popup_detail the period and coin are reset, so a result popup never shows values
        // left from an earlier load.
        WalkMatchBean.PopupDetailBean detail = bean.getPopup_detail();
        if (detail != null) {
            popup_period = detail.getPeriod();
            popup_coin = detail.getCoin();
        } else {
            popup_period = "";
            popup_coin = 0;
        }

        // One builder is cleared and refilled for each text it produces, and the orange span moves
        // with it.
        SpannableStringBuilder summary = new SpannableStringBuilder();
        ForegroundColorSpan orange = new ForegroundColorSpan(ResourceUtils.getColor(R.color.l7));
        statusText.setBackgroundColor(ResourceUtils.getColor(R.color.l0));
        subTitleText.setVisibility(View.VISIBLE);
        int step = bean.getStep();
        // These are the progress layout's own params. topMargin starts at 13dp and becomes 32dp
        // only for status 1.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressLayout.getLayoutParams();
        params.topMargin = DensityUtils.dp2px(13);
        // Defaults to the in-progress label. Only a step strictly above the target switches it, so
        // 3000 steps against a 3000 target still reads in progress.
        String status_show = "进行中";
        String step_show = "";
        if (activityType == 1) {
            if (step > step1Target) {
                statusText.setBackgroundColor(ResourceUtils.getColor(R.color.l1));
                status_show = "已达标";
            }
            step_show = step + "/" + step1Target + "步";
            stepText.setBackgroundColor(ResourceUtils.getColor(R.color.kv));
            titleText.setText(mainTitleOne);
            if (!TextUtils.isEmpty(subTitleOne)) {
                subTitleText.setText(subTitleOne);
                subTitleText.setTextColor(ResourceUtils.getColor(R.color.lb));
            } else {
                subTitleText.setVisibility(View.GONE);
            }

            // Hides the subtitle when both next_coin_base and task_coin are zero or below, even if
            // a saved subtitle was set above.
            if (bean.getNext_coin_base() <= 0 && bean.getTask_coin() <= 0) {
                subTitleText.setVisibility(View.GONE);
            }

            nextPeriodText.setText("下期("+bean.getPeriod_next()+")"+step1Target+"步达标赛报名");
            completeText.setText("完成" + step1Target + "步达标赛");
            // Only tab 1 touches this icon here: it shows when apply_tomorrow_2 is 0. Tab 2 keeps
            // the GONE state set by applyTypeStyle.
            if (bean.getApply_tomorrow_2() == 0) {
                tomorrowIcon.setVisibility(View.VISIBLE);
            } else {
                tomorrowIcon.setVisibility(View.GONE);
            }

        } else if (activityType == 2) {
            if (step > step2Target) {
                statusText.setBackgroundColor(ResourceUtils.getColor(R.color.l1));
                status_show = "已达标";
            }
            step_show = step + "/" + step2Target + "步";
            stepText.setBackgroundColor(ResourceUtils.getColor(R.color.kw));
            titleText.setText(mainTitleTwo);
            if (!TextUtils.isEmpty(subTitleTwo)) {
                subTitleText.setText(subTitleTwo);
                subTitleText.setTextColor(ResourceUtils.getColor(R.color.ks));
            } else {
                subTitleText.setVisibility(View.GONE);
            }

            nextPeriodText.setText("下期("+bean.getPeriod_next()+")"+step2Target+"步达标赛报名");
            completeText.setText("完成" + step2Target + "步达标赛");
        }
        // Before the start (status 0 or 1) the page shows the next period's pool and sign-ups.
        // Otherwise it shows the current period's expected coins and results.
        if (status == 0 || status == 1) {
            titleBar.setTitelText(bean.getPeriod_next() + "期");
            labelText.setText("达标赛总奖池(金币)");
            valueText.setText("" + bean.getTomorrow_total_coin());
            summary.clear();
            String p_tomorrow = "" + bean.getP_tomorrow();
            summary.append("已有" + p_tomorrow + "人报名参加");
            // The number follows the two-character prefix, so for 128 people the orange span
            // covers indices 2 to 5.
            summary.setSpan(orange, 2, 2 + p_tomorrow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            summaryText.setText(summary);
            remainText.setText("距离开赛还有 ");
            // When enlisted, the sign-up count moves into stepText with the number first, so its
            // span starts at 0. For 128 it covers indices 0 to 3.
            if (status == 1) {
                statusText.setText("已报名");
                statusText.setBackgroundColor(ResourceUtils.getColor(R.color.kr));
                summary.clear();
                summary.append(p_tomorrow + "人报名参加");
                summary.setSpan(orange, 0, p_tomorrow.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                stepText.setText(summary);
                params.topMargin = DensityUtils.dp2px(32);
            }
        } else {
            titleBar.setTitelText(bean.getPeriod() + "期");
            labelText.setText("预计达标获得奖金(金币)");
            valueText.setText("" + bean.getExpect_coin());
            summary.clear();
            String p_finish = "" + bean.getP_finish();
            int total = bean.getTotal_coin();
            String total_s = "" + total;
            // Totals above 10000 are shown in units of ten thousand by integer division: 25000
            // becomes "2万", while 10000 stays "10000".
            if (total > 10000) {
                total_s = (total / 10000) + "万";
            }
            summary.append("达标人数:" + p_finish + "  总奖池:" + total_s);
            // The five-character "达标人数:" puts the finisher count at index 5. A new span object is
            // needed, because setting the same span again would only move it.
            summary.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(R.color.l7)), 5, 5 + p_finish.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The six characters of "  总奖池:" are skipped. For p_finish "42" the first span covers
            // 5 to 7 and this one covers 13 to the end, which is the total text.
            summary.setSpan(orange, 5 + p_finish.length() + 6, summary.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            summaryText.setText(summary);
            statusText.setText(status_show);
            stepText.setText(step_show);
            remainText.setText("距离结束还有 ");
            // Status 2 replaces the enlist title and hides the subtitle, whatever the saved texts
            // were. It reports an entry-show event for the current tab.
            if (status == 2) {
                titleText.setText("报名下一期");
                subTitleText.setVisibility(View.GONE);
                if (activityType == 2) {
                    EventTracker.report("2000012", "entry", "", "", "", "show");
                } else {
                    EventTracker.report("2000004", "entry", "", "", "", "show");
                }
            }
            // The next period's pool and sign-ups are filled only in the running layout, for the
            // bottom area that updateStateViews shows for statuses 2 and 3.
            tomorrowCoinText.setText("" + bean.getTomorrow_total_coin());
            tomorrowPeopleText.setText("" + bean.getP_tomorrow());
        }
    }

    /**
     * 按比赛类型切换页面配色与文案。
     */
    private void applyTypeStyle(int type) {
        // Swaps the selected and unselected tab looks, colors, banner and action texts. It reports
        // a page-show event on every call, so each tab switch is reported again.
        if (type == 1) {
            tagImage.setVisibility(View.GONE);
            titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.kl));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(R.color.kl));
            headerLayout.setBackgroundColor(ResourceUtils.getColor(R.color.kl));
            bannerImage.setImageResource(R.drawable.lq);
            tabOneText.setBackgroundResource(R.drawable.c3);
            tabOneText.setTextColor(ResourceUtils.getColor(R.color.kj));
            tabOneText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            tabOneLayout.setBackgroundResource(R.drawable.c2);
            tabTwoText.setTextColor(ResourceUtils.getColor(R.color.lb));
            tabTwoText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            actionIcon.setImageResource(R.drawable.oq);
            actionText.setText("观看视频");
            // Uses the target known at call time. applyBean sets the same text again once a bean
            // has updated the targets.
            completeText.setText("完成" + step1Target + "步达标赛");
            helpIcon.setImageResource(R.drawable.oi);
            infoIcon.setImageResource(R.drawable.ok);
            EventTracker.report("2000003", "page", "", "", "", "show");
        } else if (type == 2) {
            tagImage.setVisibility(View.VISIBLE);
            titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.ko));
            titleBar.setCustomStatusBarColor(ResourceUtils.getColor(R.color.ko));
            headerLayout.setBackgroundColor(ResourceUtils.getColor(R.color.ko));
            bannerImage.setImageResource(R.drawable.lr);
            tabOneText.setBackgroundResource(R.drawable.c1);
            tabOneText.setTextColor(ResourceUtils.getColor(R.color.lb));
            tabOneText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            tabOneLayout.setBackgroundResource(R.drawable.c3);
            tabTwoText.setTextColor(ResourceUtils.getColor(R.color.km));
            tabTwoText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            actionIcon.setImageResource(R.drawable.oo);
            actionText.setText("支付契约金");
            completeText.setText("完成" + step2Target + "步达标赛");
            helpIcon.setImageResource(R.drawable.oj);
            infoIcon.setImageResource(R.drawable.ol);
            tomorrowIcon.setVisibility(View.GONE);
            EventTracker.report("2000011", "page", "", "", "", "show");
        }
    }

    @Override
    public void onClick(View v) {
        // Drops clicks that ClickUtils rejects as too close together, before any branch runs.
        if (!ClickUtils.isClickable()) {
            return;
        }
        switch (v.getId()) {
            case R.id.l8:
                if (activityType == 1) {
                    // The help page gets a different query string for each tab.
                    H5Navigator.startH5(context, ChannelInit.WALK_MATCH_HELP_URL + "?taber=true&isfullscreen=1&isstatusbar=2&touming=0");
                } else if (activityType == 2) {
                    H5Navigator.startH5(context, ChannelInit.WALK_MATCH_HELP_URL + "?isfullscreen=1&isstatusbar=2&touming=0");
                }
                break;
            case R.id.nm:
                if (activityType == 1) {
                    // Tab 1 enlists through a rewarded video and tab 2 through the pay dialog. The
                    // click event id depends on whether the match is before the start (0/1) or
                    // running (2/3).
                    showRewardVideo();
                    if (status == 0 || status == 1) {
                        EventTracker.report("2000001", "entry", "", "", "", "click");
                    } else if (status == 2 || status == 3) {
                        EventTracker.report("2000004", "entry", "", "", "", "click");
                    }
                } else if (activityType == 2) {
                    showConfirmDialog(nextPeriod);
                    if (status == 0 || status == 1) {
                        EventTracker.report("2000007", "entry", "", "", "", "click");
                    } else if (status == 2 || status == 3) {
                        EventTracker.report("2000012", "entry", "", "", "", "click");
                    }
                }
                break;
            case R.id.ld:
                H5Navigator.startH5(context, ChannelInit.WALK_MATCH_INFO_URL + "?isstatusbar=2&touming=0");
                break;
            case R.id.jq:
                notifyShown = false;
                notifyLayout.setVisibility(View.GONE);
                break;
            case R.id.a2r:
                // Re-clicking the current tab re-requests only while its data is missing, so it
                // works as a retry after a failed load.
                if (activityType == 1 && dataLoaded) {
                    return;
                }
                // The style switches at once. The data views keep the previous tab's values until
                // the new response arrives.
                activityType = 1;
                applyTypeStyle(activityType);
                requestData(activityType);
                break;
            case R.id.td:
                if (activityType == 2 && dataLoaded) {
                    return;
                }
                activityType = 2;
                applyTypeStyle(activityType);
                requestData(activityType);
                break;
            case R.id.oq:
                H5Navigator.startH5(context, ChannelInit.WALK_MATCH_INFO_URL + "?isstatusbar=2&touming=0");
                break;
            default:
                break;
        }
    }

    /**
     * 播放激励视频，看完后报名。
     */
    private void showRewardVideo() {
        // The enlist call reads activityType and nextPeriod when the reward arrives, not when the
        // video started, and only a successful ad event enlists.
        RewardVideoLoader.loadRewardVideo(this, "rewardvideonormal", "rewardvideochallenge", new RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                if (adEvent.isSuccess()) {
                    presenter.enlist(activityType, nextPeriod);
                }
            }

            @Override
            public void onError(RewardVideoError rewardVideoError) {
                ToastUtils.show("视频不见了，请稍后重试");
            }
        });
    }

    /**
     * 刷新页面展示内容。
     */
    private void refreshTexts() {
        // Tab labels use the targets that applyBean just updated, so this must run after
        // applyBean.
        tabOneText.setText(step1Target + "步赛");
        tabTwoText.setText(step2Target + "步赛");
        // Visibility is decided here, after setContentVisible(true) has shown everything, so the
        // per-status hiding wins.
        updateStateViews(status);
        showRewardPopup(popup);
    }

    /**
     * 按比赛状态切换各区域的显示。
     */
    private void updateStateViews(int status) {
        // The status parameter shadows the field. Any value outside 0 to 3 skips both branches and
        // returns at the status check below.
        if (!(status == 0 || status == 1)) {
            if (status == 2 || status == 3) {
                progressLayout.setVisibility(View.VISIBLE);
                remainText.setVisibility(View.VISIBLE);
                summaryText.setVisibility(View.VISIBLE);
                // Here notifyShown only sets a first state. The once-a-day check below then
                // overrides it for the same statuses.
                notifyLayout.setVisibility(notifyShown ? View.VISIBLE : View.GONE);
                bottomLayout.setVisibility(View.VISIBLE);
                if (status == 2) {
                    enlistLayout.setVisibility(View.VISIBLE);
                    // The pulse runs only while the enlist button is visible (statuses 0 and 2)
                    // and is cancelled where the button is hidden.
                    startPulseAnimation();
                    bottomHintText.setVisibility(View.GONE);
                } else if (status == 3) {
                    enlistLayout.setVisibility(View.GONE);
                    stopPulseAnimation();
                    bottomHintText.setVisibility(View.VISIBLE);
                }
            }
        } else {
            remainText.setVisibility(View.VISIBLE);
            notifyLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            if (status == 0) {
                summaryText.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.INVISIBLE);
                enlistLayout.setVisibility(View.VISIBLE);
                startPulseAnimation();
            } else if (status == 1) {
                summaryText.setVisibility(View.GONE);
                progressLayout.setVisibility(View.VISIBLE);
                enlistLayout.setVisibility(View.GONE);
                stopPulseAnimation();
            }
        }
        // 通知提示每天只展示一次
        long notifyTime = SpStorage.getLong("walk_match_show_notify_time", 0L);
        // Only running matches use the daily notice. The stored timestamp is read first but has no
        // effect for other statuses.
        if (status != 2 && status != 3) {
            return;
        }
        // The first running-state refresh of a day shows the notice and saves the time. Any later
        // refresh that day hides it, including the reload after enlisting or after returning to
        // the page.
        if (!DateUtils.isToday(notifyTime)) {
            notifyLayout.setVisibility(View.VISIBLE);
            SpStorage.putLong("walk_match_show_notify_time", new Date().getTime());
        } else {
            notifyShown = false;
            notifyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 数据到达前隐藏、到达后显示主要内容。
     */
    private void setContentVisible(boolean visible) {
        // Text views become INVISIBLE so the header keeps its height. The enlist and bottom blocks
        // become GONE and leave no gap.
        labelText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        valueText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        summaryText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        progressLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        remainText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        countDownText.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        enlistLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        bottomLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * 展示上期比赛结果弹窗，type 为 0 时不展示。
     */
    private void showRewardPopup(int type) {
        if (type == 0) {
            return;
        }
        // The dialog is created once and reused. Each call rewrites its flags, texts and listener
        // before showing it.
        if (rewardDialog == null) {
            rewardDialog = new EnlistResultDialog(this);
        }
        // The next-period button is enabled only in statuses 0 and 2, the same states in which
        // updateStateViews shows the enlist button.
        if (status == 0 || status == 2) {
            rewardDialog.setNextEnabled(true);
        } else {
            rewardDialog.setNextEnabled(false);
        }
        // Popup types other than 1 and 2 leave the success flag from the previous showing.
        if (type == 1) {
            rewardDialog.setSuccess(true);
        } else if (type == 2) {
            rewardDialog.setSuccess(false);
        }
        rewardDialog.setEnlistType(activityType);
        rewardDialog.setPeriod(popup_period);
        rewardDialog.setAmount("" + popup_coin);
        rewardDialog.setListener(new EnlistResultDialog.EnlistClickListener() {
            @Override
            public void onEnlistNext() {
                // Uses the tab that is current when the button is pressed, the same way as the
                // enlist button.
                if (activityType == 1) {
                    showRewardVideo();
                } else if (activityType == 2) {
                    showConfirmDialog(nextPeriod);
                }
            }
        });
        // Showing a dialog on a finishing activity can fail because its window is going away, so
        // the show is skipped.
        if (!isFinishing()) {
            rewardDialog.show();
        }
    }

    /**
     * 展示报名弹窗。
     */
    private void showConfirmDialog(String period) {
        if (confirmDialog == null) {
            confirmDialog = new PayConfirmDialog(this);
        }
        // The period parameter is only displayed. The confirm callback enlists with the nextPeriod
        // field and the current activityType.
        confirmDialog.setPeriod(period);
        confirmDialog.setBalance(balance_coin);
        confirmDialog.setListener(new PayConfirmDialog.PayClickListener() {
            @Override
            public void onConfirm() {
                presenter.enlist(activityType, nextPeriod);
            }
        });
        if (!isFinishing()) {
            confirmDialog.show();
        }
    }

    /**
     * 展示报名成功弹窗。
     */
    private void showEnlistDialog(EnlistWalkMatchBean r) {
        if (enlistDialog == null) {
            enlistDialog = new EnlistSuccessDialog(this);
        }
        // The dialog is filled even when the activity is finishing. Only show and the event report
        // are skipped.
        enlistDialog.showResult(nextPeriod, r, activityType, task_coin);
        if (!isFinishing()) {
            enlistDialog.show();
            if (activityType == 2) {
                EventTracker.report("2000010", "page", "", "", "", "show");
            } else {
                EventTracker.report("2000002", "page", "", "", "", "show");
            }
        }
    }

    /**
     * 格式化倒计时展示文本。
     */
    private String formatCountDown(int seconds) {
        // Splits the seconds into hours, minutes and seconds: 3725 gives 1, 2 and 5, and so
        // "01:02:05". A value of 100 hours or more shows three digits for the hour.
        int h = seconds / 3600;
        int m = (seconds % 3600) / 60;
        int s = seconds % 60;
        return twoDigits(h) + ":" + twoDigits(m) + ":" + twoDigits(s);
    }

    /**
     * 补足两位数字，负数显示为 00。
     */
    private String twoDigits(int value) {
        // 0 to 9 get a leading zero, 10 and above print as they are, and negatives print as "00".
        if (value >= 0 && value < 10) {
            return "0" + value;
        }
        if (value >= 10) {
            return "" + value;
        }
        return "00";
    }

    /**
     * 启动倒计时刷新。
     */
    private void startCountDown() {
        // With no positive time left nothing is scheduled, and countDownText keeps its earlier
        // text.
        if (countDown <= 0) {
            return;
        }
        // Removes any earlier chain and sets the stopped flag, which is cleared again just before
        // the new post.
        stopCountDown();
        countDownRunnable = new Runnable() {
            @Override
            public void run() {
                // Stops the chain once countDown reaches 0 or stopCountDown ran. Reaching zero
                // does not request new data.
                if (countDownStopped || countDown <= 0) {
                    if (countDownRunnable != null) {
                        MainHandler.getHandler().removeCallbacks(countDownRunnable);
                    }
                    return;
                }
                // Decrements before displaying, so 60 seconds shows "00:00:59" at once. The text
                // reaches "00:00:00" 59 seconds later, and the next tick ends the chain.
                countDown--;
                countDownText.setText(formatCountDown(countDown));
                MainHandler.getHandler().postDelayed(this, 1000);
            }
        };
        countDownStopped = false;
        MainHandler.post(countDownRunnable);
    }

    /**
     * 停止倒计时刷新。
     */
    private void stopCountDown() {
        if (countDownRunnable != null) {
            countDownStopped = true;
            MainHandler.getHandler().removeCallbacks(countDownRunnable);
        }
    }

    /**
     * 头部背景图循环横向滚动。
     */
    private void startScrollAnimation() {
        // The bitmap is decoded only to read its width. The distance always comes from drawable
        // lq, even while tab 2 shows lr in the banner.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.lq);
        int bgWidth = bitmap.getWidth();

        // One cycle scrolls half the image width, so a 1500-pixel image moves 750 pixels in 12
        // seconds at a linear rate and then jumps back to 0.
        int totalScrollWidth = bgWidth / 2;

        scrollAnimator = ValueAnimator.ofInt(0, totalScrollWidth);
        scrollAnimator.setDuration(12000);
        scrollAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scrollAnimator.setRepeatMode(ValueAnimator.RESTART);

        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int animatedValue = (int) valueAnimator.getAnimatedValue();
                // scrollTo moves the view's content, not the view itself, so the header layout
                // keeps its place.
                bannerImage.scrollTo(animatedValue, 0);
            }
        });

        scrollAnimator.setInterpolator(new LinearInterpolator());
        scrollAnimator.start();
    }

    /**
     * 报名按钮呼吸缩放动画。
     */
    public void startPulseAnimation() {
        // Each axis goes from 1 to 0.9 and back within 1.5 seconds and repeats without end,
        // reversing each round.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(enlistLayout, "scaleX", 1, 0.9f, 1);
        scaleX.setDuration(1500);
        scaleX.setRepeatCount(ObjectAnimator.INFINITE);
        scaleX.setRepeatMode(ObjectAnimator.REVERSE);

        ObjectAnimator scaleY = ObjectAnimator.ofFloat(enlistLayout, "scaleY", 1, 0.9f, 1);
        scaleY.setDuration(1500);
        scaleY.setRepeatCount(ObjectAnimator.INFINITE);
        scaleY.setRepeatMode(ObjectAnimator.REVERSE);

        List<Animator> animatorList = new ArrayList<>();
        animatorList.add(scaleX);
        animatorList.add(scaleY);

        // The set keeps the pair added on its first creation. Later calls do not add their new
        // pair. They cancel the existing set and start it again from the beginning.
        if (pulseAnimator == null) {
            pulseAnimator = new AnimatorSet();
            pulseAnimator.playTogether(animatorList);
        } else {
            pulseAnimator.cancel();
        }
        pulseAnimator.start();
    }

    /**
     * 停止报名按钮动画。
     */
    public void stopPulseAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }

    /**
     * 请求指定类型的比赛数据。
     */
    private void requestData(int activityType) {
        if (presenter == null) {
            presenter = new WalkMatchPresenter(this);
        }
        // Marks the new tab as not loaded, so a click on the same tab can re-request until this
        // response arrives.
        dataLoaded = false;
        requestType = activityType;
        presenter.requestMatchData(activityType);
    }

    /**
     * 处理页面成功回调数据。
     */
    @Override
    public void onMatchDataLoaded(WalkMatchBean bean) {
        if (bean == null || requestType != activityType) {
            return;
        }
        // The views are shown first, then applyBean and refreshTexts hide parts by status.
        // startCountDown comes last because it reads the countDown that applyBean stored.
        dataLoaded = true;
        setContentVisible(true);
        applyBean(bean);
        refreshTexts();
        startCountDown();
    }

    /**
     * 处理页面失败回调数据。
     */
    @Override
    public void onMatchDataFailed(String err) {
        // The toast appears even when the tab check below returns early. Otherwise the data views
        // are hidden again until a later load.
        ToastUtils.show("获取比赛数据失败，请稍后重试");
        if (requestType != activityType) {
            return;
        }
        setContentVisible(false);
    }

    /**
     * 处理页面成功回调数据。
     */
    @Override
    public void onEnlistSuccess(EnlistWalkMatchBean r) {
        if (r == null) {
            return;
        }
        // The success dialog opens before the reload, and the reload then brings the new status
        // and hides the enlist button as that status requires.
        showEnlistDialog(r);
        requestData(activityType);
    }

    /**
     * 处理页面失败回调数据。
     */
    @Override
    public void onEnlistFailed(String err) {
        ToastUtils.show("报名失败，请稍后重试");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reloads each time the page becomes visible again, for example after the help pages or
        // the video. This also restarts the countdown stopped in onStop.
        requestData(activityType);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ticking stops while the page is not visible, and the time is refreshed by the reload in
        // onStart.
        stopCountDown();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopCountDown();
        // Dialogs, animators and the countdown are all ended here, so nothing keeps running
        // against the destroyed views.
        if (enlistDialog != null) {
            enlistDialog.dismiss();
        }
        if (rewardDialog != null) {
            rewardDialog.dismiss();
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        stopPulseAnimation();
        if (scrollAnimator != null) {
            scrollAnimator.cancel();
        }
    }

    /**
     * 启动达标赛页面。
     */
    public static void start(Context context, int type) {
        Bundle bundle = new Bundle();
        bundle.putInt("activity_type", type);
        // A logged-out user is sent to login with the same bundle plus a login_from value of 10,
        // instead of opening the page.
        if (AppInfo.isLogin()) {
            ActivityLauncher.start(context, WalkMatchActivity.class, bundle);
        } else {
            bundle.putInt("login_from", 10);
            LoginHelper.getInstance(context).startLogin(context, bundle);
        }
    }

    // region 相关广告

    private NativeAdContainer adContainer;
    private BigImageAdMaterial adSource;

    private NativeAdContainer getAdContainer() {
        return adContainer;
    }

    private void setAdSource(BigImageAdMaterial adSource) {
        this.adSource = adSource;
    }

    /**
     * The ad material is paused and resumed with the page once onLoaded has stored it. It stays
     * null before that.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (adSource != null) {
            adSource.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adSource != null) {
            adSource.resume();
        }
    }

    /**
     * 加载页面底部的大图广告。
     */
    private void loadBanner() {
        AdRequest request = new AdRequest();
        request.setSlotType("bignormal");
        // The ad is as wide as the screen minus 24dp and is requested 275dp high.
        request.setWidth(AdHelper.getScreenWidth() - (int) AdHelper.dpToPx(24));
        request.setHeight((int) AdHelper.dpToPx(275));
        request.putParam("gametype", "bigchallenge");
        request.setPreload(true);
        AdLoader.loadNativeAd("bignormal", true, request, new BannerAdListener(this));
    }

    /**
     * Holds the activity only through a WeakReference, so a pending ad load does not keep a closed
     * page in memory.
     */
    private static class BannerAdListener implements AdLoadListener<BigImageAdMaterial> {

        WeakReference<WalkMatchActivity> activityReference;

        BannerAdListener(WalkMatchActivity activity) {
            this.activityReference = new WeakReference<>(activity);
        }

        @Override
        public boolean onLoaded(BigImageAdMaterial material) {
            WalkMatchActivity activity = activityReference.get();
            // Returns false when the page is gone or destroyed, so the material is neither stored
            // nor rendered.
            if (activity == null || activity.isPageDestroyed()) {
                return false;
            }
            // Stored first, so onPause and onResume can forward to the material once it is shown.
            activity.setAdSource(material);
            NativeAdContainer adContainer = activity.getAdContainer();
            adContainer.setVisibility(View.VISIBLE);
            DisplayParams displayParams = new DisplayParams();
            // The two style values are passed through unchanged to the ad library.
            displayParams.displayStyles = new int[]{8, 1};
            displayParams.activity = activity;
            material.render(adContainer, displayParams, null);
            return true;
        }

        /**
         * On a load error nothing changes: adSource stays null and the container keeps its layout
         * visibility.
         */
        @Override
        public void onError(LoadMaterialError error) {
        }
    }

    // endregion
}
