package android.shadow.branch.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A dialog's close button that first counts down: it shows the seconds left and ignores clicks
 * until the count reaches 0, then shows the close mark and passes clicks to its listener.
 */
public class CountCloseView extends TextView {

    private static final String CLOSE_MARK = "×";

    private int remaining;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            remaining--;
            update();
        }
    };

    public CountCloseView(Context context) {
        this(context, null);
    }

    public CountCloseView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountCloseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setText(CLOSE_MARK);
    }

    /**
     * Starts the count from the given number of seconds; 0 or less makes it closable at once.
     */
    public void startCount(int seconds) {
        removeCallbacks(tick);
        remaining = seconds;
        update();
    }

    /** Whether the count is still running (clicks are ignored then). */
    public boolean isCounting() {
        return remaining > 0;
    }

    private void update() {
        if (remaining > 0) {
            setText(String.valueOf(remaining));
            postDelayed(tick, 1000);
        } else {
            setText(CLOSE_MARK);
        }
    }

    @Override
    public boolean performClick() {
        if (isCounting()) {
            return false;
        }
        return super.performClick();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(tick);
    }
}
