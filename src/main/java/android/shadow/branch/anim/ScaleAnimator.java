/*
 * Runs an endless pulse on a view by scaling both axes together, and stops it on request. The
 * single AnimatorSet field records whether a pulse is running: start calls do nothing while it is
 * set, and stopAnimation cancels it and clears it so a new start can begin.
 */
package android.shadow.branch.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleAnimator {

    private AnimatorSet animatorSet;

    /**
     * The default pulse goes 1.0 to 1.1 and back to 1.0 on both axes, every 800 ms.
     */
    public void startAnimation(final View view) {
        startScaleAnimation(view, new float[]{1.0f, 1.1f, 1.0f}, new float[]{1.0f, 1.1f, 1.0f});
    }

    public void startScaleAnimation(final View view, float[] x, float[] y) {
        if (view == null || x == null || y == null) {
            return;
        }
        // A second start while one is running is ignored, even when it names a different view.
        if (animatorSet != null) {
            return;
        }
        animatorSet = new AnimatorSet();
        ObjectAnimator objectAnimatorX = ObjectAnimator.ofFloat(view, View.SCALE_X, x);
        ObjectAnimator objectAnimatorY = ObjectAnimator.ofFloat(view, View.SCALE_Y, y);
        // Cancelling also ends each animator, and these listeners put the scale back to 1.0, so a
        // view stopped mid-pulse at, say, 1.07 is not left enlarged.
        objectAnimatorX.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleX(1.0f);
            }
        });
        objectAnimatorY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                view.setScaleY(1.0f);
            }
        });

        objectAnimatorX.setDuration(800);
        objectAnimatorY.setDuration(800);
        objectAnimatorX.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorX.setRepeatMode(ObjectAnimator.RESTART);
        objectAnimatorY.setRepeatCount(ObjectAnimator.INFINITE);
        objectAnimatorY.setRepeatMode(ObjectAnimator.RESTART);

        animatorSet.play(objectAnimatorX).with(objectAnimatorY);
        animatorSet.start();
    }

    public void stopAnimation() {
        if (animatorSet != null) {
            animatorSet.cancel();
            animatorSet = null;
        }
    }


}
