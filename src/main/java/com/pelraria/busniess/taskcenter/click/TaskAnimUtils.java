package com.pelraria.busniess.taskcenter.click;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;

/**
 * The endless attention animations of the task center; callers cancel what they get back.
 */
public class TaskAnimUtils {

    /** Shakes the view sideways, a short burst every 1.5 s. */
    public static ObjectAnimator startShake(View view) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0f, -8f, 8f, -8f, 8f, 0f);
        animator.setDuration(600);
        animator.setStartDelay(900);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    /** Grows and shrinks the view by 8 %, once a second. */
    public static AnimatorSet startPulsate(View view) {
        AnimatorSet set = new AnimatorSet();
        set.playTogether(pulse(view, View.SCALE_X), pulse(view, View.SCALE_Y));
        set.start();
        return set;
    }

    private static ObjectAnimator pulse(View view, Property<View, Float> property) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 1f, 1.08f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
