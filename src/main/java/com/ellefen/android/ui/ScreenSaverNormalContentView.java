package com.ellefen.android.ui;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ellefen.android.lock.view.LockScreenView;
import com.fenvenex.mediation.R;

/**
 * The plain screen saver page: the clean-tool card (clock, ad), a charging line
 * while power is connected, and an unlock button.
 */
public class ScreenSaverNormalContentView extends FrameLayout {

    private final View toolView;
    private final TextView chargingText;
    private LockScreenView callback;

    public ScreenSaverNormalContentView(Activity activity) {
        this(activity, new CleanToolNormalView(activity));
    }

    /** The page around another card; a subclass with it refreshes and pauses that card itself. */
    protected ScreenSaverNormalContentView(Activity activity, View toolView) {
        super(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        this.toolView = toolView;
        column.addView(toolView);
        chargingText = new TextView(activity);
        chargingText.setText(R.string.moke_charging);
        chargingText.setTextColor(0xFF7CFC00);
        chargingText.setVisibility(GONE);
        column.addView(chargingText);
        addView(column);

        TextView unlockText = new TextView(activity);
        unlockText.setText(R.string.moke_unlock);
        unlockText.setTextColor(0xFFFFFFFF);
        unlockText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.unlock();
                }
            }
        });
        addView(unlockText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
    }

    public void setCallback(LockScreenView callback) {
        this.callback = callback;
    }

    public void onPowerConnected() {
        chargingText.setVisibility(VISIBLE);
    }

    public void onPowerDisconnected() {
        chargingText.setVisibility(GONE);
    }

    /** Coming on screen: the clock is brought up to date and the ad is refreshed. */
    public void onResume() {
        ((CleanToolNormalView) toolView).refreshTime();
        ((CleanToolNormalView) toolView).refreshContent(false);
    }

    public void onPause() {
        ((CleanToolNormalView) toolView).pauseAd();
    }

    public void onScreenStateChanged(boolean interactive) {
        if (interactive) {
            ((CleanToolNormalView) toolView).refreshTime();
        }
    }
}
