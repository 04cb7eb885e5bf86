/*
 * Image view for one bottom tab that swaps between a checked and an unchecked drawable and can
 * play a short scale-up pop. The drawables come from two XML attributes read in init, or from
 * setIconResources, and like setChecked both paths end in updateIcon, which picks the drawable for
 * the current state.
 */
package com.pelraria.busniess.main.view.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelraria.common.helper.FeatureToggles;
import com.pelraria.yuezou.R;

/**
 * @Description 底部Tab的自定义View
 */

public class MainTab extends ImageView {
    /**
     * Starts false, so a tab built from XML shows its unchecked drawable until setChecked(true) is
     * called.
     */
    private boolean checked;
    private int checkedIconRes;
    private int uncheckedIconRes;
    private Animator animator;

    public MainTab(Context context) {
        super(context);
        init(context, null);
    }

    public MainTab(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainTab(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * @param context 上下文
     * @param attrs   属性
     */
    private void init(Context context, AttributeSet attrs) {
        // With the raised tab style the animator stays null, which turns playScaleAnimation into a
        // no-op.
        if (FeatureToggles.getInstance().isRaisedTabStyle()) {
            animator = null;
        } else {
            animator = getDefaultScaleAnimator();
        }
        if (attrs != null) {
            // Indices 0 and 1 follow this array's order: the first attribute is the checked icon,
            // the second the unchecked one, and a missing attribute yields 0.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, new int[]{R.attr.cg, R.attr.jj});
            checkedIconRes = typedArray.getResourceId(0, 0);
            uncheckedIconRes = typedArray.getResourceId(1, 0);
            updateIcon();
            typedArray.recycle();
        }
    }

    /**
     * 设置选中和非选中的图标
     *
     * @param chekedIconRes   选中图标
     * @param uncheckedIconRes 非选中图标
     */
    public void setIconResources(int chekedIconRes, int uncheckedIconRes) {
        checkedIconRes = chekedIconRes;
        this.uncheckedIconRes = uncheckedIconRes;
        updateIcon();
    }

    public void playScaleAnimation() {
        // The isRunning check keeps a quick second tap from restarting the pop midway.
        if (animator != null && !animator.isRunning()) {
            animator.start();
        }
    }

    /**
     * 设置是否选中
     *
     * @param checked 是否选中
     */
    public void setChecked(boolean checked) {
        // Setting the state it already has skips reloading the image.
        if (this.checked != checked) {
            this.checked = checked;
            updateIcon();
        }
    }

    /**
     * 更新图标
     * */
    public void updateIcon() {
        if (checked) {
            // A resource id of 0 means no icon was given, so the current image is kept rather than
            // cleared.
            if (checkedIconRes != 0) {
                setImageResource(checkedIconRes);
            }
        } else {
            if (uncheckedIconRes != 0) {
                setImageResource(uncheckedIconRes);
            }
        }
    }

    /**
     * 缩放效果
     */
    private Animator getDefaultScaleAnimator() {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both axes grow from 80% to full size over 150 ms, around the view's current pivot.
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this,"ScaleX",0.8f,1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this,"ScaleY",0.8f,1f);
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(150);
        animatorSet.setTarget(this);
        return animatorSet;
    }
}
