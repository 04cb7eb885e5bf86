/*
 * Task-center header that shows the user's coin balance, the check-in strip and an ad banner.
 * reload() binds the cached check-in info from TaskCenterManager, clears the banner and queries
 * the coin balance. The first balance result clears isFirstLoad and calls registerCallbacks, which
 * passes this view to SignRepository.load as both listener types. After that, onSignInfoLoaded
 * rebinds the strip and may open the reward dialog. onConfigLoaded stores the banner config and
 * loads its image. The current sign info, the config and a few guard flags are shared across these
 * callbacks and decide what the clicks do.
 */
package com.pelraria.busniess.taskcenter.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.pelraria.busniess.login.view.activity.LoginActivity;
import com.pelraria.busniess.taskcenter.adapter.SignAdapter;
import com.pelraria.busniess.taskcenter.listener.SignActionListener;
import com.pelraria.busniess.taskcenter.listener.SignInfoListener;
import com.pelraria.busniess.taskcenter.bean.SignedInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignInfo;
import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.bean.TaskHeadConfigInfo;
import com.pelraria.busniess.taskcenter.manager.TaskCenterManager;
import com.pelraria.busniess.taskcenter.data.SignRepository;
import com.pelraria.busniess.taskcenter.view.activity.SignCalendarActivity;
import com.pelraria.busniess.walk.manager.WalkManager;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.report.EventTracker;
import com.pelraria.business.common.config.AdConfigManager;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.common.helper.FontManager;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialog2;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogData;
import com.pelraria.common.view.widget.dialog.rewarddialog.RewardDialogs;
import com.pelraria.lib.common.utils.DimenUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.lib.common.image.ImageLoader;
import com.pelraria.yuezou.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Describe:任务中心头部view
 */
public class TaskCenterHeadView extends RelativeLayout implements View.OnClickListener, SignInfoListener, SignActionListener {
    /**
     * bindSignInfo refills this same list in place and then notifies the adapter it was given at
     * construction, so the list object itself is never swapped out.
     */
    private List<TaskCenterSignItemBean> mSignItemBeans = new ArrayList<>();
    private ImageView mHeadIconView;
    private ImageView mSignHintView;

    private TextView mAmountView;//金额view
    private TextView mMoneyYuanView;
    private TextView mSignTomView;//明日签到view
    private TextView mSignDaysView;
    private RecyclerView mSignRecycler;
    private ImageView mAdImageView;//轮播图
    private Context mContext;

    private GridLayoutManager mGridLayout;
    private SignAdapter mSignAdapter;
    private TaskHeadConfigInfo mTaskHeadConfigInfo;
    private TaskCenterSignInfo mTaskCenterSignInfo;//签到信息
    /**
     * The US symbols make the decimal separator '.' on every device locale, so the formatted text
     * can be parsed back as a number; 0.5 formats as ".50", with no leading zero.
     */
    private DecimalFormat mDecimalFormat = new DecimalFormat("#.00", new DecimalFormatSymbols(Locale.US));
    /**
     * True until a balance query succeeds, and registerCallbacks does nothing while it is true;
     * reload sets it back to true.
     */
    private boolean isFirstLoad = true;
    /**
     * The banner pop-in animation runs at most once per view instance, because nothing sets this
     * back to true.
     */
    private boolean animItemChange = true;
    /**
     * Stops a second count-up animation from starting while one is still running.
     */
    private boolean isCoinShowing = false;
    /**
     * Set while the reward dialog is open and cleared by either dialog callback, so only one
     * dialog is shown at a time.
     */
    private boolean isSignDialogShowing = false;

    public TaskCenterHeadView(Context context) {
        super(context);
        initView(context);
    }

    public TaskCenterHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /***
     * 初始化view
     * @param context
     */
    private void initView(Context context) {
        mContext = context;
        View view = inflate(context, R.layout.gw, this);
        mHeadIconView = view.findViewById(R.id.lo);
        mSignHintView = view.findViewById(R.id.i_);
        mAmountView = view.findViewById(R.id.a07);
        mMoneyYuanView = view.findViewById(R.id.a13);
        mSignTomView = view.findViewById(R.id.a2_);
        mSignDaysView = view.findViewById(R.id.a2a);
        mSignRecycler = view.findViewById(R.id.rg);
        // Seven columns, so the sign items are laid out one week per row.
        mSignRecycler.setItemViewCacheSize(10);
        mAdImageView = view.findViewById(R.id.ib);
        mGridLayout = new GridLayoutManager(context, 7);
        mSignRecycler.setLayoutManager(mGridLayout);
        mSignAdapter = new SignAdapter(mSignItemBeans, context);
        mSignRecycler.setAdapter(mSignAdapter);
        // Binds the cached sign info at once so the strip has content before any callback arrives;
        // bindSignInfo dereferences its argument, so it needs a non-null info.
        bindSignInfo(TaskCenterManager.getInstance().getSignInfo());
        mAdImageView.setOnClickListener(this);
        mSignDaysView.setOnClickListener(this);
        mSignHintView.setOnClickListener(this);
        // Runs after bindSignInfo, so right after construction the stored flag decides the hint's
        // visibility; later bindSignInfo calls set it from signver again.
        if (SpStorage.getBoolean("polling_new_sign_on_off", false)) {
            mSignHintView.setVisibility(VISIBLE);
        } else {
            mSignHintView.setVisibility(GONE);
        }
        setCustomFont(mAmountView);
        setCustomFont(mMoneyYuanView);
    }

    /**
     * Copies the items into the shared list, sets the streak on the adapter and builds the two
     * coloured texts, tomorrow's reward and the consecutive-day count.
     */
    private void bindSignInfo(TaskCenterSignInfo info) {
        mTaskCenterSignInfo = info;
        mSignItemBeans.clear();
        mSignItemBeans.addAll(info.getTaskCenterSignItemBeanList());
        //设置已连续签到天数
        mSignAdapter.setSignDays(info.getDays());
        mSignAdapter.notifyDataSetChanged();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // Tomorrow's reward reads as, for example, "30金币" for 30 coins. When signver is "1" and
        // the count is 0, the mystery-box text is used instead.
        String tomRewardCoinNum = info.getTomnum() + "金币";
        if ("1".equals(info.getSignver()) && info.getTomnum() == 0) {
            tomRewardCoinNum = "神秘宝箱";
        }
        builder.append("明日签到可得").append(tomRewardCoinNum);
        //style
        builder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jn)), 6, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        //设置明日签到金额box
        mSignTomView.setText(builder);
        //设置已连续签到天数
        SpannableStringBuilder daysBuilder = new SpannableStringBuilder();
        String days = info.getDays() + "天";
        daysBuilder.append("已连续签到").append(days);
        // Offset 5 is the length of "已连续签到", so only the day count and "天" are coloured.
        daysBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.jn)), 5, daysBuilder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSignDaysView.setText(daysBuilder);

        // Only signver "2" shows the hint, and that is also the only version whose clicks open the
        // sign calendar.
        if ("2".equals(info.getSignver())) {
            mSignHintView.setVisibility(VISIBLE);
        } else {
            mSignHintView.setVisibility(GONE);
        }
    }

    /**
     * Recomputes whether the banner should offer a video, and reloads the image only if that
     * choice changed.
     */
    public void refreshAdState() {
        updateAdVisibility(true);
    }

    /**
     * Does nothing until the first balance result has cleared isFirstLoad.
     */
    public void registerCallbacks() {
        if (!this.isFirstLoad) {
            SignRepository.load((SignInfoListener) this);
            SignRepository.load((SignActionListener) this);
        }
    }

    public void reload() {
        isFirstLoad = true;
        TaskCenterSignInfo info = TaskCenterManager.getInstance().getSignInfo();
        bindSignInfo(info);
        // Clearing the config and hiding the image keeps a stale banner from showing; loadAdImage
        // returns early while the config is null, until onConfigLoaded supplies a new one.
        mTaskHeadConfigInfo = null;
        mAdImageView.setVisibility(GONE);
        mAdImageView.setImageDrawable(null);
        loadCoinBalance();
    }

    /***
     * 查询金币余额
     */
    public void loadCoinBalance() {
        // When logged out, zeros are shown and isFirstLoad stays true, so the sign listeners are
        // not registered.
        if (AppInfo.isLogin()) {
            //金币余额金额
            AdConfigManager.getInstance().queryCoinBalance(new AdConfigManager.CoinBalanceListener() {
                @Override
                public void onBalanceLoaded(final double rmbNum, final int coinNum) {
                    // The count-up runs only when the shown amount is exactly "0", as after a
                    // logged-out state or a fresh layout, and no count-up is running; otherwise
                    // the new values are set directly.
                    if ("0".equals(mAmountView.getText().toString()) && !isCoinShowing) {
                        isCoinShowing = true;
                        mMoneyYuanView.post(new Runnable() {
                            @Override
                            public void run() {
                                ValueAnimator animator = ValueAnimator.ofInt(0, coinNum);
                                animator.setDuration(500);
                                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                    @Override
                                    public void onAnimationUpdate(ValueAnimator animation) {
                                        try {
                                            mAmountView.setText(animation.getAnimatedValue().toString());
                                            //金币转成元
                                            double cons = 1.0 * (Integer) animation.getAnimatedValue() / 10000;
                                            double value = StringUtils.toDouble(mDecimalFormat.format(cons));
                                            mMoneyYuanView.setText(String.format("≈%s元", String.format("%.2f", value)));
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                                animator.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        // At the end, the values computed during the animation are
                                        // replaced with the balances cached in AdConfigManager.
                                        isCoinShowing = false;
                                        showCoinBalance();
                                    }
                                });
                                animator.start();
                            }
                        });
                    } else {
                        mMoneyYuanView.setText(String.format("≈%s元", String.format("%.2f", rmbNum)));
                        mAmountView.setText(String.valueOf(coinNum));
                    }
                    //初始化签到数据
                    if (isFirstLoad) {
                        isFirstLoad = false;
                        registerCallbacks();
                    }
                }
            });
        } else {
            //未登录金额改成0
            mMoneyYuanView.setText(String.format("≈%s元", 0));
            mAmountView.setText("0");
        }
    }

    public void showCoinBalance() {
        double rmbNum = AdConfigManager.getInstance().getRmbBalance();
        mMoneyYuanView.setText(String.format("≈%s元", String.format("%.2f", rmbNum)));
        mAmountView.setText(String.valueOf(AdConfigManager.getInstance().getCoinBalance()));
    }

    @Override
    public void onSignInfoLoaded(TaskCenterSignInfo info) {
        if (info == null) {
            return;
        }
        bindSignInfo(info);
        // The dialog opens only when getsign is "0"; showRewardDialog checks the same condition
        // again on the stored info.
        if ("0".equals(info.getGetsign())) {
            showRewardDialog();
        }
    }

    public void showRewardDialog() {
        if (isSignDialogShowing) {
            return;
        }
        if (mTaskCenterSignInfo != null && "0".equals(mTaskCenterSignInfo.getGetsign())) {
            isSignDialogShowing = true;
            RewardDialogData rewardDialogData = new RewardDialogData();
            // The minimum reward is parsed from the todnum string and the dialog index is the
            // streak length; signver "2" selects the dialog variant.
            rewardDialogData.rewardMin = StringUtils.toInt(mTaskCenterSignInfo.getTodnum());
            rewardDialogData.index = mTaskCenterSignInfo.getDays();
            RewardDialogs.showPopupAd(mContext, rewardDialogData, "2".equals(mTaskCenterSignInfo.getSignver()), new RewardDialog2.Callback() {
                @Override
                public void onRewardGot(SignedInfo info) {
                    isSignDialogShowing = false;
                }

                @Override
                public void onDismissed() {
                    isSignDialogShowing = false;
                }
            });
        }
    }

    @Override
    public void onSignRefreshed() {

    }


    @Override
    public void onSignReset() {

    }

    @Override
    public void onConfigLoaded(TaskHeadConfigInfo info) {
        // Recomputes the video choice without reloading (refresh is false), then loads the image
        // itself with show set to true, so this load reports a show event.
        mTaskHeadConfigInfo = info;
        updateAdVisibility(false);
        String img = mTaskHeadConfigInfo.getImg();
        loadAdImage(true, mTaskHeadConfigInfo.isNeedShowVideo() ? mTaskHeadConfigInfo.getAd_img() : img);
    }

    /**
     * If has_num has reached ad_num, for example 3 of 3, no video is offered. Otherwise a video is
     * offered once the current time passes the stored timestamp, and the default of 0 counts as
     * passed. The image is reloaded only when the choice flipped and refresh is true.
     */
    private synchronized void updateAdVisibility(boolean refresh) {
        if (mTaskHeadConfigInfo != null) {
            boolean lastNeedVideo = mTaskHeadConfigInfo.isNeedShowVideo();
            if (mTaskHeadConfigInfo.getHas_num() >= mTaskHeadConfigInfo.getAd_num()) {
                mTaskHeadConfigInfo.setNeedShowVideo(false);
            } else {
                long lastTime = SpStorage.getLong("key_task_center_config_last_video_show", 0L);
                if (System.currentTimeMillis() > lastTime) {
                    mTaskHeadConfigInfo.setNeedShowVideo(true);
                } else {
                    mTaskHeadConfigInfo.setNeedShowVideo(false);
                }
            }
            if (lastNeedVideo != mTaskHeadConfigInfo.isNeedShowVideo() && refresh) {
                String img = mTaskHeadConfigInfo.getImg();
                loadAdImage(false, mTaskHeadConfigInfo.isNeedShowVideo() ? mTaskHeadConfigInfo.getAd_img() : img);
            }
        }
    }

    /**
     * 加载广告轮播图
     *
     * @param imgUrl
     */
    private void loadAdImage(final boolean show, final String imgUrl) {
        // Downloads the file first. The image is put into the view by URL only after the download
        // succeeds and a config is still present, since reload may have cleared it in between.
        ImageLoader.downloadFile(mContext, imgUrl, new SimpleTarget<File>() {
            @Override
            public void onResourceReady(File resource, GlideAnimation<? super File> transition) {
                if (resource != null && !TextUtils.isEmpty(resource.getAbsolutePath())) {
                    if (mTaskHeadConfigInfo == null) {
                        return;
                    }
                    mAdImageView.setVisibility(VISIBLE);
                    ImageLoader.load(mContext, mAdImageView, imgUrl);
                    // show is true only for the load from onConfigLoaded, so reloads caused by a
                    // video-state change do not report another show event.
                    if (show) {
                        EventTracker.track("1300018",
                                "entry",
                                "", "", mTaskHeadConfigInfo.getMer_id(), "show");
                    }
                    if (animItemChange) {
                        animItemChange = false;
                        // Starts 5dp above its place. Scale pops up from 0 and pulses three times
                        // between 1 and 1.1 over 2s while alpha fades in over 1s; the end listener
                        // pins scale and alpha at 1.
                        float trans = DimenUtils.dp2px(mContext, 5);
                        mAdImageView.setTranslationY(-trans);
                        AnimatorSet set = new AnimatorSet();
                        ObjectAnimator animator1 = ObjectAnimator.ofFloat(mAdImageView, View.SCALE_X, 0f, 1f, 1.1f, 1f, 1.1f, 1f, 1.1f, 1f);
                        ObjectAnimator animator2 = ObjectAnimator.ofFloat(mAdImageView, View.SCALE_Y, 0f, 1f, 1.1f, 1f, 1.1f, 1f, 1.1f, 1f);
                        ObjectAnimator animator3 = ObjectAnimator.ofFloat(mAdImageView, View.ALPHA, 0f, 1f);
                        animator1.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mAdImageView.setScaleX(1f);
                                mAdImageView.setScaleY(1f);
                                mAdImageView.setAlpha(1f);
                            }
                        });
                        animator1.setDuration(2000);
                        animator2.setDuration(2000);
                        animator3.setDuration(1000);
                        set.play(animator1).with(animator2).with(animator3);
                        set.start();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // A banner click goes to onAdClicked. The streak text and the hint icon share one branch,
        // which opens the calendar only for signver "2".
        switch (v.getId()) {
            case R.id.ib:
                onAdClicked();
                break;
            case R.id.a2a:
            case R.id.i_:
                //签到信息
                if ("2".equals(mTaskCenterSignInfo.getSignver())) {
                    SignCalendarActivity.start(mContext);
                }
                break;
            default:
                break;
        }
    }

    private void onAdClicked() {
        // A logged-out user is sent to login instead of the banner target; a logged-in click is
        // reported and then opens the banner.
        if (AppInfo.isLogin()) {
            if (mTaskHeadConfigInfo == null) {
                return;
            }
            EventTracker.track("1300018",
                    "entry",
                    "", "", mTaskHeadConfigInfo.getMer_id(), "click");
            WalkManager.getInstance().openBanner(mContext, mTaskHeadConfigInfo.getBanner());
        } else {
            LoginActivity.start(mContext);
        }
    }

    public void onDetach() {
    }

    /**
     * Fake bold is always applied, and the custom typeface is used only when FontManager returns
     * one.
     */
    private void setCustomFont(TextView view) {
        TextPaint paint = view.getPaint();
        paint.setFakeBoldText(true);//设置为粗体
        Typeface typeface = FontManager.getInstance().getBahnschrift();
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
    }
}
