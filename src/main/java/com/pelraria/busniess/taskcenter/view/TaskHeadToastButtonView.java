/*
 * Badge over a check-in item showing the item's toast text. An item of local type 6 or 9 that is
 * signed today is shown and shakes, with its reward multiplied when extrarate is set. Type 7 shows
 * a chest label. Any other item leaves the view invisible. The shake animator is kept so it can be
 * cancelled; attaching renders the item again and restarts the shake, while detaching stops it.
 */
package com.pelraria.busniess.taskcenter.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.busniess.taskcenter.bean.TaskCenterSignItemBean;
import com.pelraria.busniess.taskcenter.click.CheckInHelper;
import com.pelraria.busniess.taskcenter.click.TaskAnimUtils;
import com.pelraria.lib.common.utils.StringUtils;
import com.pelraria.yuezou.R;

/**
 * Describe:直接显示的按钮任务view
 */
public class TaskHeadToastButtonView extends RelativeLayout {
    private TaskCenterSignItemBean mSignItemBean;
    /**
     * Kept so that refreshToast and stopAnimation can cancel a running shake.
     */
    private ObjectAnimator mShakeAnimator;

    private TextView mSignToastView;
    private RelativeLayout mContentView;

    public TaskHeadToastButtonView(Context context) {
        super(context);
        initView(context);
    }


    public TaskHeadToastButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /***
     * 初始化view
     * @param context
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.gy, this);
        mSignToastView = view.findViewById(R.id.z9);
        mContentView = view.findViewById(R.id.tk);
    }

    public void setSignItem(TaskCenterSignItemBean bean) {
        this.mSignItemBean = bean;
        refreshToast();
    }

    private void refreshToast() {
        if (mSignItemBean == null) {
            return;
        }
        // Background and text are reset on every refresh, before the type-specific branch changes
        // them.
        mContentView.setBackgroundResource(R.drawable.up);
        mSignToastView.setText(mSignItemBean.getToastMsg());
        // A signed-today item of local type 6 or 9 shakes. Any earlier shake is cancelled and the
        // offsets are zeroed first, so a new shake does not start from a shifted position.
        if ((mSignItemBean.getLocalSignType() == 6
                || mSignItemBean.getLocalSignType() == 9)
                && CheckInHelper.isSignedToday(mSignItemBean.getDate())) {
            if (mShakeAnimator != null) {
                setTranslationX(0.0F);
                setTranslationY(0.0F);
                mShakeAnimator.cancel();
            }
            // The extra rate multiplies the parsed reward; for example, an extrarate of 2 with
            // rewardnum "50" shows "+100".
            if (mSignItemBean.getExtrarate() > 0) {
                int num = mSignItemBean.getExtrarate() * StringUtils.toInt(mSignItemBean.getRewardnum());
                mSignToastView.setText("+" + num);
            }
            mShakeAnimator = TaskAnimUtils.startShake(this);
            setVisibility(VISIBLE);
        } else {
            // Any other item stops the shake and resets the offsets before the visibility is
            // chosen.
            stopAnimation();
            if (mSignItemBean.getLocalSignType() == 7) {
                setVisibility(VISIBLE);
                mSignToastView.setText("宝箱");
            } else {
                setVisibility(INVISIBLE);
            }
        }

    }

    /**
     * Cancels first and then zeroes the offsets, so the view returns to its laid-out position.
     */
    public void stopAnimation() {
        if (mShakeAnimator != null) {
            mShakeAnimator.cancel();
            setTranslationX(0.0F);
            setTranslationY(0.0F);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Renders the item again on attach, so a shake that detaching stopped starts again.
        refreshToast();
    }
}
