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
 * The screen saver page with weather: the clean-tool card (clock, weather, ad), a charging line
 * while power is connected, and an unlock button.
 */
public class ScreenSaverContentView extends FrameLayout {

    private final CleanToolView toolView;
    private final TextView chargingText;
    private LockScreenView callback;

    public ScreenSaverContentView(Activity activity) {
        super(activity);
        LinearLayout column = new LinearLayout(activity);
        column.setOrientation(LinearLayout.VERTICAL);
        toolView = new CleanToolView(activity);
        toolView.showWeatherView();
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

    /** Coming on screen: the clock is brought up to date and the ad and weather are refreshed. */
    public void onResume() {
        toolView.refreshTime();
        toolView.refreshContent(false);
    }

    public void onPause() {
        toolView.pauseAd();
    }

    public void onScreenStateChanged(boolean interactive) {
        if (interactive) {
            toolView.refreshTime();
        }
    }
}
