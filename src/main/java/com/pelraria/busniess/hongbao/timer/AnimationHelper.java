/*
 * Plays the coin rain's view animations: a one-shot countdown pulse whose start and end go to a
 * listener, and an endless spin handed back to the caller.
 */
package com.pelraria.busniess.hongbao.timer;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

/**
 * The coin rain's view animations.
 */
public class AnimationHelper {

    /**
     * Callback for playCountdown; both calls come from the view animation's own start and end
     * events, and a null listener is allowed.
     */
    public interface AnimationListener {
        void onStart();

        void onEnd();
    }

    /** One countdown figure: grows in and fades out within a second. */
    public static void playCountdown(ImageView view, final AnimationListener listener) {
        // Passing true makes the children share one interpolator; the set's 900 ms duration
        // applies to both the shrink from twice size about the centre and the fade to invisible,
        // so they run together.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(new ScaleAnimation(2f, 1f, 2f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        set.addAnimation(new AlphaAnimation(1f, 0f));
        set.setDuration(900);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) {
                    listener.onStart();
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onEnd();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(set);
    }

    /** Turns the view round and round (the glow behind the result). */
    public static Animation startLoop(ImageView view) {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(6000);
        // Infinite repeats with a linear interpolator give a steady 60 degrees per second (360
        // over 6000 ms); the returned animation lets the caller cancel it.
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotate);
        return rotate;
    }
}
