/*
 * Counts 3, 2, 1 on screen and then calls the finish listener, driven by delayed Handler messages
 * with what 102. start resets to 3, shows the view and queues the first tick. Each tick one second
 * later decrements, and either shows the new number and queues another or, at zero, fires onFinish
 * without hiding the view. stop removes pending ticks and resets the count; restart does the same
 * and begins again from 3.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.pelraria.yuezou.R;

public class SleepCutDownView extends BaseSquareLayout {

    private TextView timeText;
    private OnFinishListener finishListener;

    private int remaining = 3;
    private Handler handler;

    public SleepCutDownView(Context context) {
        super(context);
    }

    public SleepCutDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepCutDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.ht, this);
        timeText = findViewById(R.id.v1);
        // Font size is 96 multiplied by the inherited scale factor.
        timeText.setTextSize(scale * 96);

        // Created here, so messages are handled on the looper of the thread running init.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 102) {
                    remaining--;
                    // Traced from start: 3, then 2 after one second, 1 after two, and onFinish
                    // after three.
                    if (remaining > 0) {
                        timeText.setText(String.valueOf(remaining));
                        scheduleTick();
                    } else if (finishListener != null) {
                        finishListener.onFinish();
                    }
                }
            }
        };
    }

    public void start() {
        remaining = 3;
        timeText.setText(String.valueOf(remaining));
        setVisibility(VISIBLE);
        scheduleTick();
    }

    public void hide() {
        setVisibility(GONE);
    }

    public void restart() {
        stop();
        scheduleTick();
        timeText.setText(String.valueOf(remaining));
    }

    public void stop() {
        cancelTick();
        remaining = 3;
    }

    private void scheduleTick() {
        handler.sendEmptyMessageDelayed(102, 1000);
    }

    private void cancelTick() {
        handler.removeMessages(102);
    }

    public void setOnFinishCutDown(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish();
    }

}
