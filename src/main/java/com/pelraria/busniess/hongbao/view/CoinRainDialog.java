/*
 * Runs a timed coin-rain mini-game in a full-screen dialog. A three-step countdown leads into a
 * round in which falling coin items are dropped onto a RedPacketView and tapped to collect coins,
 * and a result panel then settles the reward through CoinRainApi. One Handler drives the whole
 * flow with three message codes: 1 steps the countdown, 0 drops one item per tick, and 2 ticks the
 * seconds clock. The round ends when the tick count reaches ticksPerRound or the clock reaches
 * zero, whichever comes first. startRain must be called to set the round parameters and show the
 * dialog. The state field decides what the result buttons do, and settlement results come back
 * through onSuccess and onFailure.
 */
package com.pelraria.busniess.hongbao.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.AppContext;
import com.pelraria.business.common.toast.ToastUtils;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.utils.DensityUtils;
import com.pelraria.business.utils.SoundManager;
import com.pelraria.busniess.hongbao.CoinItemListener;
import com.pelraria.busniess.hongbao.RewardCallback;
import com.pelraria.busniess.hongbao.RewardManager;
import com.pelraria.busniess.hongbao.bean.CoinRainRewardBean;
import com.pelraria.busniess.hongbao.net.CoinRainApi;
import com.pelraria.busniess.hongbao.timer.AnimationHelper;
import com.pelraria.busniess.hongbao.timer.BgmPlayer;
import com.pelraria.busniess.hongbao.timer.CoinItem;
import com.pelraria.lib.common.utils.BitmapUtils;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.ScreenUtils;
import com.pelraria.yuezou.R;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import android.shadow.branch.reward.RewardVideoLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 简介： 金币雨弹窗
 */
public class CoinRainDialog extends Dialog implements View.OnClickListener, RewardCallback<CoinRainRewardBean> {

    /**
     * Passed as the first argument to RewardManager.randomX each time a dropped item's horizontal
     * position is chosen.
     */
    private int coinAmount = 20;
    //金币大小
    private int coinSize = DensityUtils.dp2px(70);
    private int coinWidth = DensityUtils.dp2px(80);
    //红包图片尺寸
    private int packetImageSize = DensityUtils.dp2px(120);
    //大金币尺寸
    private int bigCoinSize = DensityUtils.dp2px(130);
    //小金币尺寸
    private int smallCoinSize = DensityUtils.dp2px(60);
    //红包图片
    private List<Bitmap> packetBitmaps = new ArrayList<>();
    //分多少下投放完金币
    private int ticksPerRound = 50;
    //投放完全部金币总时长 单位：毫秒
    private long durationMs = 10000;
    //第几下投放
    private int tickCount = 0;
    //第几轮投放
    private int roundCount = 0;
    //第几次点击红包
    private int collectCount = 0;
    //对话框状态
    private int state;
    //结算是否翻倍 1为翻倍
    private int doubleReward = 0;
    //CD圈
    private ImageView countdownIcon;
    //就绪动画
    private ImageView readyImage;
    //红雨动画
    private ImageView rainImage;
    //红雨倒计时
    private TextView countdownText;
    //用户金币总数
    private TextView totalCoinsText;
    //金币投放
    private RedPacketView packetView;
    private RelativeLayout resultLayout;
    //标题
    private ImageView titleImage;
    private ImageView statusImage;
    private FrameLayout doubleLayout;
    //金币总数
    private TextView totalText;
    private TextView messageText;
    private TextView primaryButton;
    private TextView secondaryButton;
    private ImageView closeView;
    private Animation animation;
    private ImageView glowImage;
    private Bitmap bigCoinBitmap;
    private Bitmap smallCoinBitmap;
    //奖励到账的回调
    private RewardListener rewardListener;
    /**
     * Defaults until startRain replaces dropDelay; dropCoin copies all three values onto every
     * CoinItem it creates.
     */
    private long dropDelay = 100;
    private int dropRangeX = 160;
    private int dropRangeY = 80;
    //红雨持续时长
    private int secondsLeft = 10;
    //用户赚到的金币数量
    private int totalCoins = 0;
    //阶段数 三二一
    private int stageCount = 3;

    private Activity activity;

    /**
     * All timing runs here on the looper of the thread that constructs the dialog, so view updates
     * and counters are touched from that one thread.
     */
    private Handler timerHandler = new Handler(Looper.myLooper()) {

        @Override
        public void handleMessage(Message msg) {
            // Code 1 steps the 3-2-1 countdown, code 0 drops the next item or ends the round, and
            // code 2 counts down the visible seconds.
            switch (msg.what) {
                case 0:
                    // Each code-0 message schedules the next one, durationMs / ticksPerRound
                    // later. For example, startRain(50, 10, ...) gives 10000 / 50 = 200 ms per
                    // drop, so about 50 drops span the 10 seconds.
                    tickCount++;
                    //循环投币
                    if (tickCount < ticksPerRound) {
                        dropCoin();
                        timerHandler.sendEmptyMessageDelayed(0, durationMs / ticksPerRound);
                    } else {
                        // Clearing every pending message also cancels the queued code-2 clock
                        // tick, so the seconds counter stops with the round.
                        timerHandler.removeCallbacksAndMessages(null);
                        packetView.stop();
                        resultLayout.setVisibility(View.VISIBLE);
                        totalText.setText(String.valueOf(totalCoins));
                        roundCount++;
                        // An empty round (state 2) offers a replay, while any collected coins
                        // (state 1) lead to the video-doubling offer.
                        if (totalCoins == 0) {
                            showNoCoins();
                        } else {
                            showDoubleOffer();
                        }
                    }
                    break;
                case 1:
                    // stageCount starts at 3 in startCountdown. Messages arriving 1 s, 2 s and 3 s
                    // after the start take it to 2, 1 and then 0, and 0 begins the round.
                    stageCount--;
                    if (stageCount > 0) {
                        if (stageCount == 2) {
                            SoundManager.getInstance().play(R.raw.d);
                            countdownIcon.setImageResource(R.drawable.iz);
                        } else if (stageCount == 1) {
                            SoundManager.getInstance().play(R.raw.c);
                            countdownIcon.setImageResource(R.drawable.iy);
                        }
                        // Each remaining stage replays the countdown animation on the icon whose
                        // image was just swapped, then hides it when the animation ends.
                        AnimationHelper.playCountdown(countdownIcon, new AnimationHelper.AnimationListener() {
                            @Override
                            public void onStart() {
                                //未实现
                            }

                            @Override
                            public void onEnd() {
                                countdownIcon.setVisibility(View.INVISIBLE);
                            }
                        });
                        timerHandler.sendEmptyMessageDelayed(1, 1000);
                    } else {
                        // Stage 0: hide the intro images and start both the drop loop and the
                        // one-second clock at the same moment.
                        readyImage.setVisibility(View.GONE);
                        rainImage.setVisibility(View.GONE);
                        // startCountdown reset tickCount to 0, so this first drop also starts the
                        // packet view and hides the countdown icon.
                        dropCoin();
                        timerHandler.sendEmptyMessageDelayed(0, durationMs / ticksPerRound);
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    }
                    break;
                case 2:
                    secondsLeft--;
                    if (secondsLeft > 0) {
                        countdownText.setText(String.valueOf(secondsLeft));
                        timerHandler.sendEmptyMessageDelayed(2, 1000);
                    } else {
                        countdownText.setText("0");
                        // Setting tickCount to ticksPerRound before sending code 0 makes its
                        // increment exceed the limit. The round therefore ends at once, even if
                        // drops are still behind schedule.
                        tickCount = ticksPerRound;
                        timerHandler.sendEmptyMessage(0);
                    }
                    break;
                default:
            }
        }
    };

    /**
     * Everything is built here, but nothing animates until startRain is called. The activity is
     * kept for the reward-video loader and the finishing check on close.
     */
    public CoinRainDialog(Activity activity) {
        super(activity, R.style.hg);
        this.activity = activity;
        initViews(activity);
    }

    private void initViews(Context context) {
        setContentView(LayoutInflater.from(context).inflate(R.layout.co, null));
        this.closeView = findViewById(R.id.l_);
        this.packetView = findViewById(R.id.rh);
        this.countdownIcon = findViewById(R.id.i9);
        this.readyImage = findViewById(R.id.jl);
        this.rainImage = findViewById(R.id.k_);
        this.statusImage = findViewById(R.id.k0);
        this.totalCoinsText = findViewById(R.id.a09);
        this.countdownText = findViewById(R.id.a22);
        this.resultLayout = findViewById(R.id.t8);
        this.titleImage = findViewById(R.id.lb);
        this.glowImage = findViewById(R.id.i7);
        this.primaryButton = findViewById(R.id.a2q);
        this.secondaryButton = findViewById(R.id.zl);
        this.doubleLayout = findViewById(R.id.fv);
        this.totalText = findViewById(R.id.a26);
        this.messageText = findViewById(R.id.zk);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0;
        // -1 is MATCH_PARENT, so together with the transparent background and zero dim the dialog
        // covers the whole screen without darkening it.
        layoutParams.width = -1;
        layoutParams.height = -1;
        getWindow().setAttributes(layoutParams);
        // Back presses and outside touches cannot close the dialog, so it only goes away through
        // the close button or the result buttons.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        //红包图片
        this.packetBitmaps.add(loadBitmap(com.pelraria.happymonkey.R.drawable.hby_redpacket1, packetImageSize, packetImageSize));
        this.packetBitmaps.add(loadBitmap(R.drawable.ig, packetImageSize, packetImageSize));
        this.packetBitmaps.add(loadBitmap(R.drawable.ih, packetImageSize, packetImageSize));
        this.packetBitmaps.add(loadBitmap(R.drawable.ii, packetImageSize, packetImageSize));
        //金币大小
        this.bigCoinBitmap = loadBitmap(R.drawable.il, bigCoinSize, bigCoinSize);
        this.smallCoinBitmap = loadBitmap(R.drawable.in, smallCoinSize, smallCoinSize);
        // However the dialog closes, this stops the timer messages, the looping glow animation and
        // the background music, so nothing keeps running after it is gone.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                timerHandler.removeCallbacksAndMessages(null);
                if (animation != null) {
                    animation.cancel();
                }
                BgmPlayer.getInstance().stop();
            }
        });
        this.primaryButton.setOnClickListener(this);
        this.secondaryButton.setOnClickListener(this);
        this.closeView.setOnClickListener(this);
        // setFlags replaces every other flag on this paint.
        this.secondaryButton.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // The looping glow animation is kept so the dismiss listener can cancel it.
        this.animation = AnimationHelper.startLoop(this.glowImage);
    }

    /**
     * distance is the number of drops per round, duration is the round length in seconds, and
     * delay is handed to each CoinItem. It returns false, without showing anything, if any
     * argument is zero or negative or if setup throws.
     */
    public boolean startRain(int distance, int duration, long delay) {
        if (distance <= 0 || duration <= 0 || delay <= 0) {
            return false;
        } else {
            try {
                BgmPlayer.getInstance().play("type_hongbao_bgm");
                secondsLeft = duration;
                // A duration of 10 gives durationMs 10000 and secondsLeft 10. The replay path
                // later derives secondsLeft back from durationMs.
                durationMs = (duration * 1000);
                ticksPerRound = distance;
                dropDelay = delay;
                // The countdown is scheduled before show(). Its first message fires one second
                // later, so the dialog is already visible by then.
                startCountdown();
                EventTracker.track("3600002", "page", "", "", "", "show");
                show();
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Stops any previous drops and resets the tick and stage counters. The clock text shows the
     * full duration during the countdown.
     */
    private void startCountdown() {
        this.packetView.stop();
        this.tickCount = 0;
        this.stageCount = 3;
        this.countdownIcon.setVisibility(View.VISIBLE);
        this.countdownText.setText(String.valueOf(this.secondsLeft));
        AnimationHelper.playCountdown(this.countdownIcon, new AnimationHelper.AnimationListener() {
            @Override
            public void onStart() {
                //未实现
            }

            @Override
            public void onEnd() {
                countdownIcon.setVisibility(View.INVISIBLE);
            }
        });
        this.timerHandler.sendEmptyMessageDelayed(1, 1000);
        SoundManager.getInstance().play(R.raw.e);
    }

    private void dropCoin() {
        // The last argument falls by 10 per tick: 3200 for tick 0 and 2710 for tick 49. Each item
        // also carries its tick index, which addCoin receives too.
        CoinItem coinItem = CoinItem.create(this.tickCount, getContext(), this.coinSize, this.coinSize, this.coinWidth, this.packetImageSize, RewardManager.getInstance().randomX(this.coinAmount, ScreenUtils.getScreenWidth(AppContext.getContext()), this.coinSize), 3200 - this.tickCount * 10);
        coinItem.setRangeX(dropRangeX);
        coinItem.setRangeY(this.dropRangeY);
        coinItem.setDelay(this.dropDelay);
        // The packet image is drawn once per item and captured, so an item keeps the same image
        // for its whole fall.
        final Bitmap packet = RewardManager.getInstance().randomBitmap(this.packetBitmaps);
        coinItem.setListener(new CoinItemListener() {
            @Override
            public void onCollected(CoinItem coin) {
                // Every collected item adds its own coin count to the running total and raises
                // collectCount. collectCount is what settlement later sends to CoinRainApi.
                totalCoins = totalCoins + coin.getCoins();
                totalCoinsText.setText(String.valueOf(totalCoins));
                collectCount++;
                SoundManager.getInstance().play(R.raw.g);
                EventTracker.track("3600004", "entry", "", "", "", "click");
            }

            @Override
            public Bitmap getPacketBitmap() {
                return packet;
            }

            @Override
            public Bitmap getBigCoinBitmap() {
                return bigCoinBitmap;
            }

            @Override
            public Bitmap getSmallCoinBitmap() {
                return smallCoinBitmap;
            }
        });
        coinItem.setScreenHeight(ScreenUtils.getScreenHeight(AppContext.getContext()));
        packetView.addCoin(this.tickCount, coinItem);
        // Only the first drop of a round starts the packet view. This covers both the countdown
        // path and the replay button.
        if (this.tickCount == 0) {
            countdownIcon.setVisibility(View.GONE);
            packetView.start();
        }
    }

    @Override
    public void onClick(View view) {
        // Clicks that ClickUtils.isValidClick rejects are dropped before any sound or tracking
        // happens.
        if (!ClickUtils.isValidClick()) {
            return;
        }
        SoundManager.getInstance().play(R.raw.g);
        switch (view.getId()) {
            case R.id.l_:
                // Close only works while a round or its countdown is running (state 0). When the
                // activity is finishing, the timers and drops still stop, but the dialog is not
                // dismissed.
                if (this.state == 0) {
                    this.timerHandler.removeCallbacksAndMessages(null);
                    this.packetView.stop();
                    if (!this.activity.isFinishing()) {
                        EventTracker.track("3600003", "entry", "", "", "", "click");
                        dismissSafely();
                    }
                }
                break;

            // The secondary button closes the dialog after a settlement error or an empty round.
            // In other states it settles the collected count without doubling.
            case R.id.zl:
                if (state == 3) {
                    EventTracker.track("3600008", "page", "", "", "", "close");
                    dismissSafely();
                } else if (state == 2) {
                    EventTracker.track("3600009", "page", "", "", "", "close");
                    dismissSafely();
                } else {
                    EventTracker.track("3600007", "entry", "", "", "", "click");
                    CoinRainApi.fetchReward(this.collectCount, 0, this);
                }
                break;

            // The primary button retries settlement in state 3, offers the reward video in state
            // 1, and otherwise replays the round.
            case R.id.a2q:
                if (state == 3) {
                    EventTracker.track("3600008", "page", "", "", "", "click");
                    // The retry reuses doubleReward, so a settlement that failed after a
                    // successful video is retried as doubled.
                    CoinRainApi.fetchReward(this.collectCount, this.doubleReward, this);
                } else if (state == 1) {
                    requestRewardVideo();
                    EventTracker.track("3600006", "entry", "", "", "", "click");
                } else {
                    EventTracker.track("3600009", "page", "", "", "", "click");
                    // This replay skips the 3-2-1 countdown. totalCoins is not reset, and after an
                    // empty round it is already 0.
                    resultLayout.setVisibility(View.GONE);
                    // Uses the duration startRain received. durationMs and
                    // ticksPerRound keep their earlier values.
                    secondsLeft = (int) (this.durationMs / 1000);
                    countdownText.setText(String.valueOf(this.secondsLeft));
                    tickCount = 0;
                    collectCount = 0;
                    state = 0;
                    // tickCount was just set to 0, so this drop restarts the packet view, just as
                    // the first drop after the countdown does.
                    dropCoin();
                    timerHandler.sendEmptyMessageDelayed(0, this.durationMs / this.ticksPerRound);
                    timerHandler.sendEmptyMessageDelayed(2, 1000);
                }
        }
    }

    /**
     * Swallows exceptions from dismiss(), so callers such as onSuccess and the buttons never fail
     * on a close.
     */
    private void dismissSafely() {
        try {
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * State 1: the result panel shows the coin total inside the doubling area, and offers a video
     * to double or a choice to give it up.
     */
    private void showDoubleOffer() {
        state = 1;
        titleImage.setImageResource(R.drawable.iw);
        statusImage.setVisibility(View.GONE);
        messageText.setText("恭喜您累计抢到金币");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(35);
        doubleLayout.setVisibility(View.VISIBLE);
        primaryButton.setText("看视频 金币翻倍");
        secondaryButton.setText("放弃翻倍");
        playWarningSound();
        EventTracker.track("3600005", "page", "", "", "", "show");
    }

    /**
     * Shown after CoinRainApi reports a failure. The coin total section is hidden and a warning
     * sound plays while the dialog is showing.
     */
    private void showNetworkError() {
        // State 3: primary retries settlement with the same second argument as before and
        // secondary closes.
        state = 3;
        titleImage.setImageResource(R.drawable.iw);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.drawable.ir);
        messageText.setText("网络异常 结算中...");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(10);
        doubleLayout.setVisibility(View.GONE);
        primaryButton.setText("重新加载");
        secondaryButton.setText("取消");
        playWarningSound();
        EventTracker.track("3600008", "page", "", "", "", "show");
    }

    /**
     * State 2: no coins were collected. This reuses the result panel with a different title and
     * icon, and plays no warning sound.
     */
    private void showNoCoins() {
        state = 2;
        titleImage.setImageResource(R.drawable.ix);
        statusImage.setVisibility(View.VISIBLE);
        statusImage.setImageResource(R.drawable.iq);
        messageText.setText("一分钱都没抢到...");
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) messageText.getLayoutParams();
        layoutParams.topMargin = DensityUtils.dp2px(10);
        doubleLayout.setVisibility(View.GONE);
        primaryButton.setText("再来一次");
        secondaryButton.setText("取消");
        EventTracker.track("3600009", "page", "", "", "", "show");
    }

    /**
     * Decodes the resource through the application context and scales it to exactly width by
     * height. Aspect ratio is not kept unless the caller passes matching sizes.
     */
    private Bitmap loadBitmap(int id, int width, int height) {
        return BitmapUtils.scale(BitmapFactory.decodeResource(AppContext.getContext().getResources(), id), width, height);
    }

    /**
     * Music stops while the ad plays. Every outcome either settles with doubling or resumes the
     * music through playBgm.
     */
    private void requestRewardVideo() {
        BgmPlayer.getInstance().stop();
        RewardVideoLoader.load(this.activity, "rewardvideonormal", "", new com.fenvenex.shadow.mediation.callback.RewardCallback() {
            @Override
            public void onReward(AdEvent adEvent) {
                // Only a non-null event that reports success settles, passing 1 as the second
                // argument. Any other outcome just resumes music.
                if (adEvent != null && adEvent.isSuccess()) {
                    // Remembering the doubling means a later state 3 retry keeps requesting the
                    // doubled reward.
                    doubleReward = 1;
                    CoinRainApi.fetchReward(collectCount, 1, CoinRainDialog.this);
                } else {
                    playBgm();
                }
            }

            @Override
            public void onError(RewardVideoError error) {
                // A failed ad only shows a toast and resumes the music. The player stays in state
                // 1 and can try the video again or give up doubling.
                ToastUtils.show(R.string.sh);
                playBgm();
            }
        });
    }

    @Override
    public void onSuccess(CoinRainRewardBean rewardBean) {
        ToastUtils.show("恭喜获得" + rewardBean.getBonus() + "金币");
        if (rewardListener != null) {
            rewardListener.onReward(rewardBean);
        }
        dismissSafely();
    }

    @Override
    public void onFailure(String message) {
        showNetworkError();
        ToastUtils.show(TextUtils.isEmpty(message) ? "网络异常" : message);
        playBgm();
    }

    /**
     * Only one listener is held, and each call replaces the previous one. Passing null stops
     * reward notifications.
     */
    public void setRewardListener(RewardListener listener) {
        rewardListener = listener;
    }

    public interface RewardListener {
        void onReward(CoinRainRewardBean coinRainRewardBean);
    }

    /**
     * The isShowing check keeps a late ad or network callback from restarting music after the
     * dialog has been dismissed.
     */
    private void playBgm() {
        if (isShowing()) {
            BgmPlayer.getInstance().play("type_hongbao_bgm");
        }
    }

    /**
     * Guarded the same way as playBgm, so result screens reached after dismissal play no sound.
     */
    private void playWarningSound() {
        if (isShowing()) {
            SoundManager.getInstance().play(R.raw.h);
        }
    }
}
