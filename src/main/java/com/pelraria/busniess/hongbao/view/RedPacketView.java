/*
 * Animates the coin rain: added CoinItems are timed on the uptime clock, and a self-reposting
 * runnable redraws every 16 ms while running. Each onDraw drops the items whose draw reports them
 * done. Taps go to the items newest first, and stop ends the loop and empties the list.
 */
package com.pelraria.busniess.hongbao.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelraria.busniess.hongbao.timer.CoinItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The coin rain's sky: draws the falling red packets each frame while started, and hands a tap to
 * the packets under it (the topmost one takes it).
 */
public class RedPacketView extends View {

    private static final long FRAME_MS = 16;

    private final List<CoinItem> items = new ArrayList<>();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private boolean running;

    /**
     * Checking running here means a frame already taken off the queue when stop runs does not post
     * another.
     */
    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (running) {
                invalidate();
                postDelayed(this, FRAME_MS);
            }
        }
    };

    public RedPacketView(Context context) {
        super(context);
    }

    public RedPacketView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addCoin(int index, CoinItem item) {
        // Starting the item on uptimeMillis, the same clock onDraw and onTouchEvent use, makes its
        // delay count from this add.
        item.start(SystemClock.uptimeMillis());
        items.add(item);
    }

    public void start() {
        // The guard keeps a second start from posting a second frame loop and doubling the redraw
        // rate.
        if (!running) {
            running = true;
            post(frame);
        }
    }

    /** Stops the frames and clears the sky. */
    public void stop() {
        running = false;
        removeCallbacks(frame);
        items.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        Iterator<CoinItem> it = items.iterator();
        while (it.hasNext()) {
            if (!it.next().draw(canvas, paint, now)) {
                it.remove();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && running) {
            long now = SystemClock.uptimeMillis();
            // Later items are drawn last and so lie on top; walking backwards and breaking on the
            // first hit lets one tap collect only one packet.
            for (int i = items.size() - 1; i >= 0; i--) {
                if (items.get(i).collectAt(event.getX(), event.getY(), now)) {
                    break;
                }
            }
            return true;
        }
        return super.onTouchEvent(event);
    }
}
