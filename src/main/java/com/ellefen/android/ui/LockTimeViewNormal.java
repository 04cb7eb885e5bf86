/*
 * A white two-line clock: the time in large text over the date and weekday, both from TimeUtil. It
 * shows the moment of the last refreshTime call and does not update by itself.
 */
package com.ellefen.android.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellefen.android.util.TimeUtil;

import java.util.Date;

/**
 * The plain lock-screen clock: time above date.
 */
public class LockTimeViewNormal extends LinearLayout {

    private final TextView timeText;
    private final TextView dateText;

    public LockTimeViewNormal(Context context) {
        this(context, null);
    }

    public LockTimeViewNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        timeText = new TextView(context);
        timeText.setTextSize(56);
        timeText.setTextColor(0xFFFFFFFF);
        dateText = new TextView(context);
        dateText.setTextSize(16);
        dateText.setTextColor(0xFFFFFFFF);
        addView(timeText);
        addView(dateText);
        // Filled once here so the view is never blank; the owner calls refreshTime again to keep
        // it current.
        refreshTime();
    }

    public void refreshTime() {
        // One Date serves both lines, so the time and the date cannot disagree across midnight.
        Date now = new Date();
        timeText.setText(TimeUtil.formatTime(now));
        dateText.setText(TimeUtil.formatDate(now));
    }
}
