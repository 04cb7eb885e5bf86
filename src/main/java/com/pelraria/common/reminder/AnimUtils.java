package com.pelraria.common.reminder;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.view.View;

/**
 * Small view animations shared by the dialogs.
 */
public class AnimUtils {

    /**
     * Pulses the view's scale through the given values (e.g. 1.1, 1.0, 1.1) once per duration,
     * forever. The animator is returned so a caller can cancel it.
     */
    public static ObjectAnimator startScaleAnimation(View view, long durationMs, float... scales) {
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
                PropertyValuesHolder.ofFloat(View.SCALE_X, scales),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, scales));
        animator.setDuration(durationMs);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.start();
        return animator;
    }
}
