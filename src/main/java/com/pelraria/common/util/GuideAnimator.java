package com.pelraria.common.util;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Points at something: moves the view up and down by distance px, over and over.
 */
public class GuideAnimator {

    public static void animate(View view, int distance) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", 0, distance, 0);
        animator.setDuration(800);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
    }
}
