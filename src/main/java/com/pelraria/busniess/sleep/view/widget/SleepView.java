/*
 * Drives a self-contained sleep screen built as a custom LinearLayout: it inflates its layout,
 * binds every child view, and registers itself with the app-wide observable so app events can
 * trigger reloads. The host Activity must forward onResume, onPause and onDestroy, which start and
 * pause a looping pulse animation, reload data at most every thirty minutes after the first load,
 * and unregister the observer. Loaded data flows from SleepBubbleApi into homeBean and the shared
 * musicDetails list, then into four bubble views, status texts and the music adapter, all restyled
 * by the day/night flag. Clicks lead to login, the report, the music page, a paid-music unlock
 * behind a reward video, and a coin reward after a sleep result.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.app.account.manager.AccountChecker;
import com.pelraria.business.app.event.AppEvent;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.common.view.dialog.DialogBuilder;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.ResourceUtils;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.sleep.api.SleepApi;
import com.pelraria.busniess.sleep.api.SleepBubbleApi;
import com.pelraria.busniess.sleep.bean.MusicDetailBean;
import com.pelraria.busniess.sleep.bean.SleepHomeBean;
import com.pelraria.busniess.sleep.bean.SleepMusicEnterBean;
import com.pelraria.busniess.sleep.view.activity.SleepMusicActivity;
import com.pelraria.busniess.sleep.view.activity.SleepReportActivity;
import com.pelraria.busniess.sleep.view.adapter.MusicAdapter;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardListenerBase;
import com.pelraria.lib.common.utils.ActivityLauncher;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.fenvenex.shadow.mediation.source.AdEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own refresh, click, sleep-result and observer listener, so each callback below reads
 * and writes the same view fields directly.
 */
public class SleepView extends LinearLayout implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener,
        SleepApi.SleepCallback, Observer {

    private Activity activity;
    private LinearLayout rootLayout;
    private LinearLayout playLayout;
    private FrameLayout titleBar;
    private TextView titleText;
    private RelativeLayout contentLayout;
    private ImageView closeIcon;
    private SwipeRefreshLayout refreshLayout;
    private ImageView waveOne, waveTwo, sleepIcon;
    private SleepBubbleView bubbleOne, bubbleTwo, bubbleThree, bubbleFour;
    private RecyclerView musicList;
    private TextView actionButton, descText, statusText, moreText;
    private ImageView reportIcon, tipIcon;
    /**
     * Holds the six pulse animators built in bindViews; it is only started or resumed from
     * onResume via startAnimation.
     */
    private AnimatorSet animatorSet;
    private int animDuration, animDelay;
    private String sleepDesc;
    /**
     * firstLoad is true until the first onResume; animating and paused together tell
     * startAnimation whether to start fresh or resume the paused set.
     */
    private boolean firstLoad = true, nightMode, animating, paused;
    /**
     * Set only on the first onResume; starting at zero makes the first resume always reload.
     */
    private long lastPollTime;
    /**
     * Latest successful home response; stays null while logged out or until the first load
     * succeeds, and many methods check for that null.
     */
    private SleepHomeBean homeBean;
    private MusicAdapter musicAdapter;
    /**
     * The same list instance is handed to the adapter, and loadMusicList refills it in place
     * instead of replacing it.
     */
    private List<MusicDetailBean> musicDetails;
    private List<Animator> animators;

    /**
     * Each constructor fills the animation fields before initView, because initView reaches
     * startAnimations, which reads animDuration, animDelay and the animators list.
     */
    public SleepView(Context context) {
        super(context);
        musicDetails = new ArrayList<>();
        animatorSet = new AnimatorSet();
        animators = new ArrayList<>();
        animDuration = 1600;
        animDelay = 800;
        initView(context);
    }

    public SleepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        musicDetails = new ArrayList<>();
        animatorSet = new AnimatorSet();
        animators = new ArrayList<>();
        animDuration = 1600;
        animDelay = 800;
        initView(context);
    }

    public SleepView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        musicDetails = new ArrayList<>();
        animatorSet = new AnimatorSet();
        animators = new ArrayList<>();
        animDuration = 1600;
        animDelay = 800;
        initView(context);
    }

    private void initView(Context context) {
        // The context must be an Activity, since it is cast here and later used to launch screens
        // and call finish.
        activity = (Activity) context;
        // Inflates the layout with this view as parent, so the findViewById calls below search
        // this view's own children.
        View.inflate(context, R.layout.hq, this);
        bindViews();
        // Registration keeps this view in the observable until onDestroy removes it, so the host
        // must call onDestroy.
        AppObservable.getInstance().addObserver(this);
    }

    private void bindViews() {
        rootLayout = this.findViewById(R.id.og);
        playLayout = this.findViewById(R.id.oj);
        titleBar = this.findViewById(R.id.fx);
        contentLayout = this.findViewById(R.id.te);
        titleText = this.findViewById(R.id.a2z);
        closeIcon = this.findViewById(R.id.jj);
        refreshLayout = this.findViewById(R.id.ri);
        actionButton = this.findViewById(R.id.a1c);
        descText = this.findViewById(R.id.zc);
        moreText = this.findViewById(R.id.a0h);
        statusText = this.findViewById(R.id.a2d);
        reportIcon = this.findViewById(R.id.lh);
        tipIcon = this.findViewById(R.id.ka);
        waveOne = this.findViewById(R.id.m6);
        waveTwo = this.findViewById(R.id.m7);
        bubbleOne = this.findViewById(R.id.u0);
        bubbleTwo = this.findViewById(R.id.u2);
        bubbleThree = this.findViewById(R.id.u1);
        bubbleFour = this.findViewById(R.id.tz);
        musicList = this.findViewById(R.id.rd);
        sleepIcon = this.findViewById(R.id.vc);
        titleText.setText("");
        View statusSpaceView = this.findViewById(R.id.a5g);
        ScreenUtils.adaptStatusBar(activity, statusSpaceView);
        refreshLayout.setColorSchemeResources(R.color.ho);
        refreshLayout.setOnRefreshListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        musicList.setLayoutManager(layoutManager);
        musicList.setNestedScrollingEnabled(false);
        // Spacing values are converted from dp to pixels before being passed to the horizontal
        // list's decoration.
        musicList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(25), DensityUtils.dp2px(10)));
        musicAdapter = new MusicAdapter(activity, musicDetails);
        musicList.setAdapter(musicAdapter);
        moreText.setVisibility(View.GONE);
        actionButton.setOnClickListener(this);
        reportIcon.setOnClickListener(this);
        playLayout.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        // Only builds and configures the animator set; nothing plays until onResume calls
        // startAnimation.
        startAnimations();
        musicAdapter.setOnItemClickListener(new MusicAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, MusicDetailBean bean) {
                // Paid tracks go through the reward-video unlock; free ones open the music page
                // with playback at the tapped position.
                if (bean.isHasFee()) {
                    unlockMusic(bean);
                } else {
                    openMusicPage(true, position);
                }
            }
        });
    }

    /**
     * Runs the unlock as a chain: coin dialog, then on confirm a reward video, then on reward the
     * unlock request. Success clears the fee flag on this bean, redraws the list and broadcasts
     * event 35; failure only shows a toast and leaves the track locked.
     */
    private void unlockMusic(final MusicDetailBean music) {
        DialogBuilder.showCoinReward(activity, new DialogBuilder.CoinRewardListener() {
            @Override
            public void onClose() {

            }

            @Override
            public void onConfirm() {
                RewardDialogs.loadRewardVideo(activity, new RewardCallback() {
					@Override
					public void onReward(AdEvent adEvent) {

						SleepBubbleApi.unlockMusic(music.getMusicId(), new SleepBubbleApi.UnlockCallback() {
							@Override
							public void onSuccess() {
								ToastUtils.show(R.string.ps);
								music.setHasFee(false);
								musicAdapter.notifyDataSetChanged();
								AppObservable.getInstance().notifyEvent(35);
							}

							@Override
							public void onFailure() {
								ToastUtils.show(R.string.pr);
							}
						});
					}

					@Override public void onError(RewardVideoError error) {
						ToastUtils.show("");
					}
				});
            }
        }).show();
    }

    /**
     * Logged-out users are sent to login instead. When homeBean is null the entry bean carries
     * only the music list and a false star flag, since hasVisibleBubble also needs homeBean.
     */
    private void openMusicPage(boolean playMusic, int musicPosition) {
        if (AppInfo.isLogin()) {
            SleepMusicEnterBean bean = new SleepMusicEnterBean();
            if (null != homeBean) {
                // Sleep status 2 is treated as sleeping here, matching the status text in
                // updateUserInfo and the bubble handling in setSleepBubble.
                boolean sleep = homeBean.getSleep_status() == 2;
                bean.setPlayMusic(playMusic);
                bean.setStarRatio(homeBean.getStar_ratio());
                bean.setCoinRatio(homeBean.getCoin_ratio());
                bean.setCurrentStarNum(homeBean.getStar());
                bean.setMusicPosition(musicPosition);
                bean.setSleeping(sleep);
            }
            // The music page receives the live musicDetails list, including any fee flags already
            // cleared by unlocks.
            bean.setMusicDetailBeans(musicDetails);
            bean.setHasStarData(hasVisibleBubble());
            SleepMusicActivity.launch(activity, bean);
        } else {
            LoginActivity.launch(activity);
        }
    }

    public void onResume() {
        // The threshold is 30 * 60 * 1000 = 1,800,000 ms. On the first resume lastPollTime is 0,
        // so the gap always passes and loadData runs; otherwise only the day/night styling is
        // rechecked.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastPollTime >= 30 * 60 * 1000) {
            loadData();
        } else {
            updateNightMode();
        }
        if (firstLoad) {
            firstLoad = false;
            lastPollTime = currentTime;
        }
        // Safe to call on every resume because the animating flag makes repeat calls do nothing.
        startAnimation();
    }

    public void onPause() {
        stopAnimation();
    }

    public void onDestroy() {
        // Cancelling the set stops the infinitely repeating animators so they no longer update the
        // wave views.
        animatorSet.cancel();
        AppObservable.getInstance().deleteObserver(this);
    }

    private void loadData() {
        // The tip list is read from local storage and the day index is used as 1-based: with seven
        // tips and day 3, tips.get(2) is chosen. With fewer tips than the day index, or an empty
        // tip, the default string stays.
        ArrayList<String> sleepTips = StringUtils.parseList(SpStorage.getString("polling_sleep_des_text", ""));
        int day = DateUtils.getDayIndex(System.currentTimeMillis());
        sleepDesc = ResourceUtils.getString(R.string.pn);
        if (sleepTips != null && sleepTips.size() >= day) {
            String tip = sleepTips.get(day - 1);
            if (!TextUtils.isEmpty(tip)) {
                sleepDesc = tip;
            }
        }
        // sleepDesc must be ready first, because the logged-out branch shows it at once and
        // updateStarHint shows it after the home callback.
        loadHomeData();
        loadMusicList();
        updateNightMode();
    }

    private void loadHomeData() {
        if (AppInfo.isLogin()) {
            SleepBubbleApi.loadHome(new SleepBubbleApi.HomeCallback() {
                @Override
                public void onSuccess(SleepHomeBean bean) {
                    refreshLayout.setRefreshing(false);
                    // homeBean is stored before the UI calls because updateUserInfo and
                    // updateStarHint read the field, not the argument.
                    homeBean = bean;
                    setSleepBubble(bean);
                    updateUserInfo();
                }

                @Override
                public void onError(String message) {
                    // On error the previous homeBean and bubbles are kept; only the refresh
                    // spinner stops and the texts are recomputed from old data.
                    refreshLayout.setRefreshing(false);
                    updateUserInfo();
                    if (!TextUtils.isEmpty(message)) {
                        ToastUtils.show(message);
                    }
                }
            });
        } else {
            // Logged-out state: the button stays enabled so onClick can send the user to login,
            // and all bubbles are hidden.
            refreshLayout.setRefreshing(false);
            actionButton.setText(ResourceUtils.getString(R.string.m6));
            actionButton.setEnabled(true);
            tipIcon.setVisibility(GONE);
            descText.setText(sleepDesc);
            statusText.setText(ResourceUtils.getString(R.string.pu));
            hideBubbles();
        }
    }

    private void loadMusicList() {
        SleepBubbleApi.loadMusicList(new SleepBubbleApi.MusicListCallback() {
            @Override
            public void onSuccess(List<MusicDetailBean> list) {
                // Clears and refills the shared list in place; an empty result hides the more
                // label, and on error the previous list stays unchanged.
                musicDetails.clear();
                musicDetails.addAll(list);
                if (musicAdapter != null && musicDetails.size() > 0) {
                    if (moreText.getVisibility() != View.VISIBLE) {
                        moreText.setVisibility(View.VISIBLE);
                    }
                    // The current mode is pushed here too, because updateNightMode only updates
                    // the adapter when the mode actually changes.
                    musicAdapter.setNightMode(nightMode);
                    musicAdapter.notifyDataSetChanged();
                } else {
                    moreText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Returns false and changes nothing when the time-based mode equals the stored flag. Because
     * the flag starts false, a daytime first call applies no day styling.
     */
    private boolean updateNightMode() {
        boolean nightMode = DateUtils.isNightTime();
        if (this.nightMode == nightMode) {
            return false;
        }
        this.nightMode = nightMode;
        if (nightMode) {
            rootLayout.setBackgroundResource(R.drawable.bm);
            actionButton.setTextColor(ResourceUtils.getColor(R.color.hv));
            descText.setTextColor(ResourceUtils.getColor(R.color.hw));
            moreText.setTextColor(ResourceUtils.getColor(R.color.hv));
            reportIcon.setImageResource(R.drawable.tr);
            tipIcon.setImageResource(R.drawable.tq);
            sleepIcon.setImageResource(R.drawable.tn);
        } else {
            rootLayout.setBackgroundResource(R.drawable.bg);
            actionButton.setTextColor(ResourceUtils.getColor(R.color.hi));
            descText.setTextColor(ResourceUtils.getColor(R.color.hj));
            moreText.setTextColor(ResourceUtils.getColor(R.color.hi));
            reportIcon.setImageResource(R.drawable.tk);
            tipIcon.setImageResource(R.drawable.tj);
            sleepIcon.setImageResource(R.drawable.tt);
        }
        // The title bar, list and bubbles are restyled only on a real mode change, in the same
        // pass as the colors above.
        setTitleBar(nightMode);
        if (musicAdapter != null && musicDetails.size() > 0) {
            if (moreText.getVisibility() != View.VISIBLE) {
                moreText.setVisibility(View.VISIBLE);
            }
            musicAdapter.setNightMode(nightMode);
            musicAdapter.notifyDataSetChanged();
        } else {
            moreText.setVisibility(View.GONE);
        }
        bubbleOne.setNightMode(nightMode);
        bubbleTwo.setNightMode(nightMode);
        bubbleThree.setNightMode(nightMode);
        bubbleFour.setNightMode(nightMode);
        return true;
    }

    private void updateUserInfo() {
        // Does nothing while logged out; the logged-out texts are set directly in loadHomeData.
        if (AppInfo.isLogin()) {
            AccountChecker checker = AccountChecker.get(activity);
            actionButton.setText(ResourceUtils.getString(R.string.pp) + checker.getNickname());
            // Disabled once logged in, since the login-only click action for this button no longer
            // applies.
            actionButton.setEnabled(false);
            if (homeBean != null && homeBean.getSleep_status() == 2) {
                statusText.setText(ResourceUtils.getString(R.string.pv));
            } else {
                statusText.setText(ResourceUtils.getString(R.string.pu));
            }
            updateStarHint();
        }
    }

    /**
     * Shows the tip icon and hint text when at least one bubble has positive star and coin values
     * and is not yet collected (is_got other than 1); null entries are skipped and the loop stops
     * at the first match.
     */
    private void updateStarHint() {
        if (homeBean != null) {
            boolean hasStarTip = false;
            List<SleepHomeBean.SleepBubbleBean> starList = homeBean.getStar_list();
            if (starList != null && starList.size() > 0) {
                for (int i = 0; i < starList.size(); i++) {
                    SleepHomeBean.SleepBubbleBean bean = starList.get(i);
                    if (bean != null && bean.getStar() > 0 && bean.getCoin() > 0 && bean.getIs_got() != 1) { // 未领取
                        hasStarTip = true;
                        break;
                    }
                }
            }
            if (hasStarTip) {
                tipIcon.setVisibility(View.VISIBLE);
                descText.setText(ResourceUtils.getString(R.string.po));
            } else {
                tipIcon.setVisibility(View.GONE);
                descText.setText(sleepDesc);
            }
        } else {
            tipIcon.setVisibility(View.GONE);
            descText.setText(sleepDesc);
        }
    }

    /**
     * Returns false while sleeping (status 2) even though setSleepBubble then shows all four
     * bubbles, so a tap on the play area during sleep opens the music page instead of the confirm
     * dialog.
     */
    private boolean hasVisibleBubble() {
        return homeBean != null && homeBean.getSleep_status() != 2 && (bubbleOne.getVisibility() == View.VISIBLE ||
                bubbleTwo.getVisibility() == View.VISIBLE || bubbleThree.getVisibility() == View.VISIBLE ||
                bubbleFour.getVisibility() == View.VISIBLE);
    }

    private void setSleepBubble(SleepHomeBean bean) {
        // Hiding all four first means any position missing from the new list stays hidden.
        hideBubbles();
        int sleepStatus = bean.getSleep_status();
        int starRatio = bean.getStar_ratio();
        int coinRatio = bean.getCoin_ratio();
        if (2 == sleepStatus) {
            // While sleeping, all four bubbles are bound to one empty placeholder bean rather than
            // server entries.
            SleepHomeBean.SleepBubbleBean holdBean = new SleepHomeBean.SleepBubbleBean();
            bubbleOne.setVisibility(View.VISIBLE);
            bubbleOne.bind(holdBean, sleepStatus, starRatio, coinRatio, nightMode);
            bubbleTwo.setVisibility(View.VISIBLE);
            bubbleTwo.bind(holdBean, sleepStatus, starRatio, coinRatio, nightMode);
            bubbleThree.setVisibility(View.VISIBLE);
            bubbleThree.bind(holdBean, sleepStatus, starRatio, coinRatio, nightMode);
            bubbleFour.setVisibility(View.VISIBLE);
            bubbleFour.bind(holdBean, sleepStatus, starRatio, coinRatio, nightMode);
        } else {
            List<SleepHomeBean.SleepBubbleBean> starList = bean.getStar_list();
            if (starList != null && starList.size() > 0) {
                for (int i = 0; i < starList.size(); i++) {
                    SleepHomeBean.SleepBubbleBean sleepBubbleBean = starList.get(i);
                    // Entries are routed by position type 1 to 4 and any other value is ignored;
                    // two entries with the same position leave the later one bound.
                    switch (sleepBubbleBean.getPosition_type()) {
                        case 1:
                            bubbleOne.setVisibility(View.VISIBLE);
                            bubbleOne.bind(sleepBubbleBean, sleepStatus, starRatio, coinRatio, nightMode);
                            break;
                        case 2:
                            bubbleTwo.setVisibility(View.VISIBLE);
                            bubbleTwo.bind(sleepBubbleBean, sleepStatus, starRatio, coinRatio, nightMode);
                            break;
                        case 3:
                            bubbleThree.setVisibility(View.VISIBLE);
                            bubbleThree.bind(sleepBubbleBean, sleepStatus, starRatio, coinRatio, nightMode);
                            break;
                        case 4:
                            bubbleFour.setVisibility(View.VISIBLE);
                            bubbleFour.bind(sleepBubbleBean, sleepStatus, starRatio, coinRatio, nightMode);
                            break;
                    }
                }
            }
        }
    }

    private void hideBubbles() {
        bubbleOne.setVisibility(View.GONE);
        bubbleTwo.setVisibility(View.GONE);
        bubbleThree.setVisibility(View.GONE);
        bubbleFour.setVisibility(View.GONE);
    }

    /**
     * Two waves with three animators each give six animators in the set. Setting the set's
     * duration also applies 1600 ms to each child animator.
     */
    private void startAnimations() {
        startPulse(waveOne, 0);
        startPulse(waveTwo, 1);
        animatorSet.setDuration(animDuration);
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animators);
    }

    private void startPulse(ImageView view, int index) {
        // Each wave grows from 1x to 1.3x scale while fading from opaque to transparent,
        // restarting every 1600 ms indefinitely.
        ObjectAnimator xOAnim = ObjectAnimator.ofFloat(view, "scaleX", 1, 1.3f);
        xOAnim.setRepeatCount(ValueAnimator.INFINITE);
        xOAnim.setRepeatMode(ValueAnimator.RESTART);
        // Index 0 starts at once and index 1 waits 800 ms, half the 1600 ms period, so the two
        // waves alternate.
        xOAnim.setStartDelay(animDelay * index);
        xOAnim.setDuration(animDuration);
        animators.add(xOAnim);
        ObjectAnimator yOAnim = ObjectAnimator.ofFloat(view, "scaleY", 1, 1.3f);
        yOAnim.setRepeatMode(ValueAnimator.RESTART);
        yOAnim.setRepeatCount(ValueAnimator.INFINITE);
        yOAnim.setStartDelay(animDelay * index);
        yOAnim.setDuration(animDuration);
        animators.add(yOAnim);
        ObjectAnimator aOAnim = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        aOAnim.setDuration(animDuration);
        aOAnim.setRepeatCount(ValueAnimator.INFINITE);
        aOAnim.setRepeatMode(ValueAnimator.RESTART);
        aOAnim.setStartDelay(index * animDelay);
        animators.add(aOAnim);
    }

    private void startAnimation() {
        if (!animating) {
            // A set paused by stopAnimation on API 19 or later resumes from where it stopped;
            // otherwise it starts from the beginning.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && paused) {
                animatorSet.resume();
            } else {
                animatorSet.start();
            }
            animating = true;
        }
    }

    private void stopAnimation() {
        if (animating) {
            // Pausing needs API 19; older versions end the set and clear paused, so the next start
            // restarts the waves.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                animatorSet.pause();
                paused = true;
            } else {
                animatorSet.end();
                paused = false;
            }
            animating = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks inside the throttle window are dropped before any branch runs.
        if (!ClickUtils.isClickAllowed()) {
            return;
        }

        switch (v.getId()) {
            case R.id.a1c:
                // Logged-in users reach this button only while it is disabled, so this branch acts
                // only when logged out.
                if (!AppInfo.isLogin()) {
                    LoginActivity.launch(activity);
                }
                break;
            case R.id.lh:
                if (AppInfo.isLogin()) {
                    ActivityLauncher.start(activity, SleepReportActivity.class);
                } else {
                    LoginActivity.launch(activity);
                }
                break;
            case R.id.jj:
                activity.finish();
                break;
            case R.id.oj:
                // With uncollected bubbles on screen the confirm dialog comes first; closing it
                // also leads to the music page.
                if (hasVisibleBubble()) {
                    confirmStartSleep();
                } else {
                    openMusicPage(false, 0);
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Shows the spinner explicitly; each load path in loadHomeData turns it off again.
        refreshLayout.setRefreshing(true);
        loadData();
    }

    @Override
    public void update(Observable o, Object arg) {
        if (arg instanceof AppEvent) {
            AppEvent event = (AppEvent) arg;
            // Each listed event type triggers a full reload; type 34 asks for the sleep status
            // with this view as callback, which ends in onSleepResult or onError.
            switch (event.getType()) {
                case 2:
                case 6:
                case 12:
                case 16:
                case 18:
                case 19:
                case 36:
                    loadData();
                    break;
                case 34:
                    SleepApi.requestSleepStatus(false, this);
                    break;
                case 35: // 音乐解锁
                    Object data = event.getData();
                    if (data instanceof MusicDetailBean) {
                        MusicDetailBean bean = (MusicDetailBean) data;
                        // Only the first track with a matching id is updated, then the whole list
                        // is redrawn.
                        List<MusicDetailBean> details = musicDetails;
                        for (MusicDetailBean item : details) {
                            if (TextUtils.equals(item.getMusicId(), bean.getMusicId())) {
                                item.setHasFee(false);
                                break;
                            }
                        }
                        musicAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    public void onSleepResult(boolean isCreate, int coin, String message) {
        // Clears the cached star values and reloads before any message or reward dialog is shown.
        resetStarCache();
        loadData();
        // A non-empty message takes priority, and then no reward dialog appears even when coin is
        // positive.
        if (!TextUtils.isEmpty(message)) {
            ToastUtils.show(message);
        } else {
            if (coin > 0) {
                // Builds the dialog data from this coin amount plus the configured coin count and
                // value, with reward type 2.
                final RewardDialogData data = buildRewardInfo(coin,
                        AdConfigManager.getInstance().getCoinCount(),
                        AdConfigManager.getInstance().getCoinValue(), 2);
                data.reportPage = "5";
                RewardDialogs.showRewardDialog(activity, data, new RewardListenerBase() {
                    @Override
                    public void onConfirm() {
                        RewardDialogs.loadRewardVideo(activity, new RewardCallback() {
							@Override
							public void onReward(AdEvent adEvent) {
								// Only a successful ad event leads to the claim request; any other
								// result just shows a toast.
								if (adEvent.isSuccess()) {
									SleepApi.claimBubble(new SleepApi.ClaimCallback() {
										@Override
										public void onSuccess(int coin) {
											// The same data object is reused with reward type 3
											// for the follow-up dialog.
											data.rewardType = 3;
											RewardDialogs.showRewardDialogSilently(activity,
													data, null, new DialogInterface.OnDismissListener() {
														@Override
														public void onDismiss(DialogInterface dialogInterface) {
															// The amount added is the claim response's coin,
															// which shadows the outer coin parameter, and it is
															// added only when that dialog is dismissed.
															AdConfigManager.getInstance().addCoins(coin);
														}
													});
										}

										@Override
										public void onError(String message) {
											ToastUtils.show(TextUtils.isEmpty(message) ? "" : message);
										}
									});
								} else {
									ToastUtils.show("");
								}
							}

							@Override public void onError(RewardVideoError error) {
								ToastUtils.show("");
							}
						});
                    }

                    @Override
                    public void onClose() {

                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                });
            }
        }
    }

    @Override
    public void onError(String message) {
        // Reloads data before showing the message, so the screen is refreshed even when the status
        // request fails.
        loadData();
        ToastUtils.show(TextUtils.isEmpty(message) ? "" : message);
    }

    /**
     * Each argument of -1 leaves that field at RewardDialogData's default. For example, (50, -1,
     * 0.5, 2) sets rewardMin 50 and coinValue 0.5, keeps the default coinCount, and always sets
     * the type.
     */
    private RewardDialogData buildRewardInfo(int rewardMin, int coinCount, double coinValue, int rewardType) {
        RewardDialogData data = new RewardDialogData();
        if (rewardMin != -1) {
            data.rewardMin = rewardMin;
        }
        if (coinCount != -1) {
            data.coinCount = coinCount;
        }
        if (coinValue != -1) {
            data.coinValue = coinValue;
        }
        data.rewardType = rewardType;
        return data;
    }

    private void resetStarCache() {
        // Both keys are per user id; they are zeroed rather than removed.
        SpStorage.putLong("last_destroy_star_time" + AppInfo.getUserId(), 0L);
        SpStorage.putInt("last_star_num" + AppInfo.getUserId(), 0);
    }

    /**
     * Confirming does nothing; closing the dialog opens the music page without starting playback.
     */
    private void confirmStartSleep() {
        DialogBuilder.showConfirm(activity, new DialogBuilder.CoinRewardListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onClose() {
                openMusicPage(false, 0);
            }
        }).show();
    }

    private void setTitleBar(boolean isDark) {
        // The background color is the same in both modes; only the title text color and the close
        // icon change.
        if (isDark) {
            titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.jv));
            titleText.setTextColor(Color.WHITE);
            closeIcon.setImageResource(R.drawable.m8);
        } else {
            titleBar.setBackgroundColor(ResourceUtils.getColor(R.color.jv));
            titleText.setTextColor(Color.BLACK);
            closeIcon.setImageResource(R.drawable.lj);
        }
    }
}
