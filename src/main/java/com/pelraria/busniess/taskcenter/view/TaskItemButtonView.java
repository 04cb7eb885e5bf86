/*
 * Action button of a task row that renders the task's status code. Status 1 shows a pulsing claim
 * button, status 2 or 3 shows done, status 4 with time left shows a countdown, and anything else
 * shows "去完成". The countdown is a main-thread Handler runnable that ticks on whole-second uptime
 * boundaries; at zero it sets status 0 and renders again. Clicks go to TaskClickHandler, whose
 * reward callback updates the bean's status, rounds and finish count and notifies AppObservable
 * with code 58. Task id 21 also shows app-update progress on the button.
 */
package com.pelraria.busniess.taskcenter.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelraria.business.app.observer.AppObservable;
import com.pelraria.business.app.info.AppInfo;
import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.business.update.manager.AppUpdateListener;
import com.pelraria.business.update.manager.AppUpdateManager;
import com.pelraria.busniess.taskcenter.callback.TaskCallback;
import com.pelraria.busniess.taskcenter.bean.TaskCenterItemBean;
import com.pelraria.busniess.taskcenter.click.TaskAnimUtils;
import com.pelraria.busniess.taskcenter.click.TaskClickHandler;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.lib.common.utils.DateUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

/**
 * Describe:任务item按钮view
 */
public class TaskItemButtonView extends FrameLayout implements View.OnClickListener {
    /**
     * Main-looper handler, so the countdown runnable changes views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private TaskCenterItemBean mTaskItemBean;
    /**
     * The constructor context is cast to Activity, so building this view with any other context
     * throws ClassCastException.
     */
    private Activity mContext;
    private TextView mTaskActionView;
    /**
     * Whole seconds left until the task can run again.
     */
    private long mTimeBetweenTasks;//当前时间距离下一个任务时间
    private AnimatorSet mPulsateAnimatorSet;//呼吸灯动画

    /**
     * Each tick takes one second off. At zero the task becomes executable and the whole button is
     * rendered again; otherwise only the text is updated and the next tick is scheduled.
     */
    private final Runnable mTimerButtonRunnable = new Runnable() {
        @Override
        public void run() {
            if (mTimeBetweenTasks > 0) {
                mTimeBetweenTasks--;
                if (mTimeBetweenTasks <= 0) {
                    mTaskItemBean.setStatus(0); //可执行
                    refreshTaskStatus();
                } else {
                    //局部修改
                    mTaskActionView.setText(DateUtils.formatCountdown(mTimeBetweenTasks));
                    timerToRefresh();
                }
            }
        }
    };

    /**
     * Update progress turns the button into a grey percentage, for example "45%".
     */
    private AppUpdateListener updateListener = new AppUpdateListener() {
        @Override
        public void onProgress(int progress) {
            mTaskActionView.setBackgroundResource(R.drawable.ea);
            mTaskActionView.setText(progress + "%");
            mTaskActionView.setTextColor(mContext.getResources().getColor(R.color.jb));
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onComplete() {

        }

        @Override
        public void onError() {

        }
    };

    public TaskItemButtonView(Context context) {
        super(context);
        initView(context);
    }

    public TaskItemButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /***
     * 初始化view
     * @param context
     */
    private void initView(Context context) {
        mContext = (Activity) context;
        View view = inflate(context, R.layout.h0, this);
        mTaskActionView = view.findViewById(R.id.zs);
    }

    /**
     * 绑定数据
     *
     * @param bean
     */
    public void bindTask(TaskCenterItemBean bean) {
        this.mTaskItemBean = bean;
        //取消之前的任务
        mHandler.removeCallbacksAndMessages(null);
        refreshTaskStatus();
        setOnClickListener(this);
    }

    /***
     * 设置按钮状态
     */
    private void refreshTaskStatus() {
        mTaskActionView.setTextColor(mContext.getResources().getColor(R.color.lb));
        if (mTaskItemBean.getStatus() == 1) {
            stopAnimation();
            // Task id 29 with a coin value of 0 is shown as done even at status 1, without the
            // pulse.
            if (StringUtils.toInt(mTaskItemBean.getId()) == 29 && StringUtils.toInt(mTaskItemBean.getCoin()) == 0) {
                mTaskActionView.setText("已完成");
                mTaskActionView.setBackgroundResource(R.drawable.ea);
            } else {
                mTaskActionView.setText("立刻领取");
                mPulsateAnimatorSet = TaskAnimUtils.startPulsate(this);
                mTaskActionView.setBackgroundResource(R.drawable.eb);
            }
        } else {
            stopAnimation();
            // Remaining time uses integer division, so 90500 ms gives 90 seconds; a past time
            // would be negative and is clamped to 0.
            mTimeBetweenTasks = (mTaskItemBean.getLastTaskTime() - System.currentTimeMillis()) / 1000;
            if (mTimeBetweenTasks < 0) {
                mTimeBetweenTasks = 0;
            }

            if (mTaskItemBean.getStatus() == 2 || mTaskItemBean.getStatus() == 3) {
                mTaskActionView.setText("已完成");
                mTaskActionView.setBackgroundResource(R.drawable.ea);
            } else if (mTaskItemBean.getStatus() == 4 && mTimeBetweenTasks > 0) {
                mTaskActionView.setBackgroundResource(R.drawable.ea);
                mTaskActionView.setText(DateUtils.formatCountdown(mTimeBetweenTasks));
                timerToRefresh();
                mTaskActionView.setTextColor(mContext.getResources().getColor(R.color.jb));
            } else {
                mTaskActionView.setTextColor(mContext.getResources().getColor(R.color.je));
                mTaskActionView.setText("去完成");
                mTaskActionView.setBackgroundResource(R.drawable.e_);
            }

            // Task id 21 registers for update progress and stores the current version code under a
            // key suffixed with the account id.
            if (StringUtils.toInt(mTaskItemBean.getId()) == 21) {
                AppUpdateManager.getInstance().addListener(updateListener);
                int updateCode = StringUtils.toInt(AppInfo.getVersionCode());
                SpStorage.putInt("key_app_update_ver_task_cache" + AppInfo.getAccountId(), updateCode);
            }
        }
    }

    /***
     * 倒计时1s循环
     */
    private void timerToRefresh() {
        long time = SystemClock.uptimeMillis();//开机所有时间
        // Aligns the next tick to the next whole second of uptime; for example, 12345 ms gives
        // 13000 ms.
        long timeNext = time + (1000 - time % 1000); //下一个整秒执行
        mHandler.postAtTime(mTimerButtonRunnable, timeNext); //到了时间就运行
    }

    /**
     * 停止动画
     */
    public void stopAnimation() {
        if (mPulsateAnimatorSet != null) {
            mPulsateAnimatorSet.cancel();
        }
    }


    /***
     * 执行动画
     */
    private void startAnimation() {
        if (mTaskItemBean == null) {
            return;
        }
        // Only a claimable task (status 1) pulses; the old pulse is cancelled first so two sets
        // never run at once.
        if (mTaskItemBean.getStatus() == 1) {
            stopAnimation();
            mPulsateAnimatorSet = TaskAnimUtils.startPulsate(this);
        }
    }

    /***
     * 进度
     *
     * @param num
     * @param finish
     */
    private void onTaskProgress(int num, int finish) {
        // More rounds (num) than rounds done (finish) re-arms the task. With a cooldown time in
        // seconds it waits until now plus time×1000 ms, and without one it is executable at once.
        // Otherwise it is marked done.
        if (num > finish) {
            if (mTaskItemBean.getTime() > 0) {
                mTaskItemBean.setStatus(4);//设置为等待中
                mTaskItemBean.setLastTaskTime(mTaskItemBean.getTime() * 1000 + System.currentTimeMillis());//下次可执行的时间
            } else {
                mTaskItemBean.setStatus(0); //可执行状态
            }
        } else {
            mTaskItemBean.setStatus(2);//已完成
        }
        mTaskItemBean.setFinish(finish);
        mTaskItemBean.setNum(num);
        AppObservable.getInstance().notifyChange(58);
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
        // Ticks stop while the view is detached, so on reattach the countdown is rebuilt. With
        // less than 1s left the task is made executable first, and refreshTaskStatus restarts the
        // timer otherwise.
        if (mTaskItemBean != null && mTaskItemBean.getStatus() == 4) {
            mHandler.removeCallbacks(mTimerButtonRunnable);
            if (mTaskItemBean.getLastTaskTime() - System.currentTimeMillis() < 1000) {
                mTaskItemBean.setStatus(0); //可执行
            }
            refreshTaskStatus();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
        mHandler.removeCallbacks(mTimerButtonRunnable);
        // Task id 21 releases the update manager when its button leaves the window.
        if (mTaskItemBean != null && StringUtils.toInt(mTaskItemBean.getId()) == 21) {
            AppUpdateManager.getInstance().release();
        }
    }

    @Override
    public void onClick(View v) {
        // Ignores clicks that ClickUtils rejects, such as rapid repeat taps.
        if (!ClickUtils.canClick()) {
            return;
        }
        TaskClickHandler.handleTaskClick(this, mTaskItemBean, mContext, new TaskCallback() {
            @Override
            public void onReward(int num, int finish, String desc) {
                // The reward callback passes the task's round count and finished count on to
                // onTaskProgress.
                onTaskProgress(num, finish);
            }

            @Override
            public void onNavigate() {

            }
        }); //直接点击
    }
}
