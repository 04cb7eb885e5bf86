package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK's splash (the SDK can't be had here): puts a placeholder
 * into the container (or reports an error before the SDK is started or without a position id),
 * and dismisses it after {@link PlainAd#SPLASH_MS}; a tap on it is a click.
 */
public class SplashAD {
    private final Activity activity;
    private final String posId;
    private final SplashADListener listener;

    public SplashAD(Activity activity, String posId, SplashADListener listener, int fetchDelay) {
        this.activity = activity;
        this.posId = posId;
        this.listener = listener;
    }

    public void fetchAndShowIn(final ViewGroup container) {
        final AdError error = AdError.check(posId);
        PlainAd.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
                return;
            }
            listener.onADLoaded(0);
            View view = PlainAd.adView(activity, "广点通开屏示例广告");
            view.setOnClickListener(v -> listener.onADClicked());
            container.removeAllViews();
            container.addView(view);
            listener.onADPresent();
            listener.onADExposure();
            PlainAd.postDelayed(listener::onADDismissed, PlainAd.SPLASH_MS);
        });
    }
}
