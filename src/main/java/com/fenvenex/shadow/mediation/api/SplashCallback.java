/*
 * Receives the lifecycle of one SDK splash from the source that shows it. SourceRegistry acts on
 * present, failure, click and dismissal, only logs errors, and ignores loads.
 */
package com.fenvenex.shadow.mediation.api;

import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.SplashMaterialAd;

/**
 * Hears one SDK splash.
 */
public interface SplashCallback {
    void onAdLoaded(SplashMaterialAd ad);

    void onAdPresent(ViewGroup container, SplashMaterialAd ad);

    void onAdDismissed();

    void onError(int code, String message);

    void onAdFailed();

    void onAdClicked();
}
