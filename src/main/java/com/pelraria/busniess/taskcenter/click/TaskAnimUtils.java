/*
 * Starts endless attention animations on a view and returns the running animator. The shake
 * repeats a keyframed sideways wiggle, and the pulsate runs X and Y scale animators together. Both
 * run until the caller cancels them.
 */
package com.pelraria.busniess.taskcenter.click;

import android.animation.AnimatorSet;
import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.util.Property;
import android.view.View;
import android.view.animation.LinearInterpolator;

/**
 * The endless attention animations of the task center; callers cancel what they get back.
 */
public class TaskAnimUtils {

    /** Shakes the view sideways, a short burst every 1.5 s. */
    public static ObjectAnimator startShake(View view) {
        // The view holds still for the first 60% of each 1.5 s cycle (900 ms), then swings ±8 px
        // four times, 120 ms per swing, and returns to 0.
        PropertyValuesHolder shake = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(0.6f, 0f),
                Keyframe.ofFloat(0.68f, -8f), Keyframe.ofFloat(0.76f, 8f),
                Keyframe.ofFloat(0.84f, -8f), Keyframe.ofFloat(0.92f, 8f),
                Keyframe.ofFloat(1f, 0f));
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, shake);
        animator.setDuration(1500);
        animator.setInterpolator(new LinearInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }

    /** Grows and shrinks the view by 8 %, once a second. */
    public static AnimatorSet startPulsate(View view) {
        AnimatorSet set = new AnimatorSet();
        // Each scale animator repeats forever, so the set runs until it is cancelled, and both
        // axes stay in step.
        set.playTogether(pulse(view, View.SCALE_X), pulse(view, View.SCALE_Y));
        set.start();
        return set;
    }

    private static ObjectAnimator pulse(View view, Property<View, Float> property) {
        // Scales from 1 up to 1.08 and back to 1 within each 1000 ms cycle.
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, 1f, 1.08f, 1f);
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        return animator;
    }
}
