package com.ellefen.android.ui;

import android.app.Activity;

/**
 * The screen saver page with weather: the plain page (charging line, unlock button) around the
 * clean-tool card with clock, weather and ad.
 */
public class ScreenSaverContentView extends ScreenSaverNormalContentView {

    private final CleanToolView toolView;

    public ScreenSaverContentView(Activity activity) {
        this(activity, new CleanToolView(activity));
    }

    private ScreenSaverContentView(Activity activity, CleanToolView toolView) {
        super(activity, toolView);
        this.toolView = toolView;
        toolView.showWeatherView();
    }

    /** Coming on screen: the clock is brought up to date and the ad and weather are refreshed. */
    @Override
    public void onResume() {
        toolView.refreshTime();
        toolView.refreshContent(false);
    }

    @Override
    public void onPause() {
        toolView.pauseAd();
    }

    @Override
    public void onScreenStateChanged(boolean interactive) {
        if (interactive) {
            toolView.refreshTime();
        }
    }
}
