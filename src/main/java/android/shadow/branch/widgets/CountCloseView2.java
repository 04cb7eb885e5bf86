package android.shadow.branch.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The counting close button of the base reward dialog, whose start call is {@link #a(int)}.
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

    /** Starts the count from the given number of seconds. */
    public void a(int seconds) {
        startCount(seconds);
    }
}
