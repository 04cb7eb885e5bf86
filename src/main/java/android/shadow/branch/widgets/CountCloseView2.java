/*
 * Adds nothing to the counting close button: each constructor hands its arguments to the matching
 * CountCloseView constructor, so the countdown, text and click blocking are inherited unchanged.
 */
package android.shadow.branch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The counting close button of the base reward dialog.
 */
public class CountCloseView2 extends CountCloseView {

    public CountCloseView2(Context context) {
        super(context);
    }

    public CountCloseView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CountCloseView2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
