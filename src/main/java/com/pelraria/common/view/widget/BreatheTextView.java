/*
 * Keeps one ScaleAnimation while breathing, and the field also serves as the running flag:
 * startBreathe while running does nothing, and so does stopBreathe while idle.
 */
package com.pelraria.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A TextView that can "breathe": it grows and shrinks slowly until stopBreathe.
 */
public class BreatheTextView extends TextView {

    private ScaleAnimation breathe;

    public BreatheTextView(Context context) {
        super(context);
    }

    public BreatheTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startBreathe() {
        if (breathe != null) {
            return;
        }
        // Scales from 1 to 1.08 around the view's centre; with REVERSE, each 800 ms leg alternates
        // growing and shrinking, so one full breath takes 1.6 s.
        breathe = new ScaleAnimation(1f, 1.08f, 1f, 1.08f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        breathe.setDuration(800);
        breathe.setRepeatCount(Animation.INFINITE);
        breathe.setRepeatMode(Animation.REVERSE);
        startAnimation(breathe);
    }

    public void stopBreathe() {
        if (breathe != null) {
            // Cleared before clearAnimation, so a later startBreathe builds a fresh animation.
            breathe = null;
            clearAnimation();
        }
    }
}
