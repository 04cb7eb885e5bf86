package com.qq.e.ads.interstitial2;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

import adstandin.PlainAd;

/**
 * Stand-in for the GDT (Tencent) ad SDK's interstitial (the SDK can't be had here): loads a
 * placeholder (or an error before the SDK is started or without a position id) and shows it full
 * screen with a close button.
 */
public class UnifiedInterstitialAD {
    private final String posId;
    private final UnifiedInterstitialADListener listener;

    public UnifiedInterstitialAD(Activity activity, String posId, UnifiedInterstitialADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        final AdError error = AdError.check(posId);
        PlainAd.post(() -> {
            if (error != null) {
                listener.onNoAD(error);
            } else {
                listener.onADReceive();
            }
        });
    }

    public void show(Activity activity) {
        PlainAd.showFullScreen(activity, "广点通示例广告", false, new PlainAd.ScreenListener() {
            @Override
            public void onShow() {
                listener.onADOpened();
                listener.onADExposure();
            }

            @Override
            public void onClick() {
                listener.onADClicked();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onClose(boolean completed) {
                listener.onADClosed();
            }
        });
    }

    public String getECPMLevel() {
        return "";
    }
}
