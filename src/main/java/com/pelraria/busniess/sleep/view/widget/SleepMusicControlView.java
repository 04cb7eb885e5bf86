/*
 * Music panel showing a time text, a track name and a play button, forwarding panel and play
 * clicks to one listener. The play click gets through only when ClickUtils.isValidClick allows it,
 * while the panel click is never filtered. showPlayIcon and showPauseIcon only swap the button
 * image; what playback does is left to the listener.
 */
package com.pelraria.busniess.sleep.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelraria.business.common.storage.sp.SpStorage;
import com.pelraria.lib.common.utils.ClickUtils;
import com.pelraria.yuezou.R;

public class SleepMusicControlView extends BaseSquareLayout implements View.OnClickListener {

    private ImageView playButton;
    private TextView timeText;
    private TextView musicNameText;
    private MusicControlListener listener;

    public SleepMusicControlView(Context context) {
        super(context);
    }

    public SleepMusicControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SleepMusicControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(Context context) {
        inflate(context, R.layout.hu, this);
        timeText = findViewById(R.id.e1);
        RelativeLayout background = findViewById(R.id.e0);
        musicNameText = findViewById(R.id.q_);
        playButton = findViewById(R.id.qa);
        // Only these two views route clicks here, and onClick tells them apart by id.
        background.setOnClickListener(this);
        playButton.setOnClickListener(this);

        // E.g. a stored 30 shows "30:00"; with nothing stored the fallback 30 applies, and a
        // stored 0 keeps the layout's own text.
        int defaultTime = SpStorage.getInt("default_cut_down_time", 30);
        if (defaultTime != 0) {
            timeText.setText(defaultTime + ":00");
        }
    }

    /**
     * Replaces the initial stored-default text; the string is shown as given.
     */
    public void setTimeText(String time) {
        timeText.setText(time);
    }

    public void setMusicName(String name) {
        musicNameText.setText(name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.e0:
                if (listener != null) {
                    listener.onPanelClick();
                }
                break;
            case R.id.qa:
                // Both checks must hold; a rejected click is dropped without any callback.
                if (listener != null && ClickUtils.isValidClick()) {
                    listener.onPlayClick();
                }
                break;
            default:
                break;

        }
    }

    public void setOnMusicViewClickListener(MusicControlListener listener) {
        this.listener = listener;
    }

    public void showPlayIcon() {
        playButton.setImageResource(R.drawable.s4);
    }

    public void showPauseIcon() {
        playButton.setImageResource(R.drawable.s2);
    }

    public interface MusicControlListener {
        void onPlayClick();

        void onPanelClick();

    }

}
