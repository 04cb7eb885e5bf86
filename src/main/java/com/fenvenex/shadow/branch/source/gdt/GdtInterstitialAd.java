/*
 * Wraps a loaded unified interstitial ad as an InterstitialSource so the mediation layer can show
 * it and receive its events. The loader creates it once the SDK reports a received ad, and then
 * forwards the SDK's exposure, click and close callbacks into onExposed, onClicked and onClosed.
 * Each of those notifies the source's event listener first and then the listener from the latest
 * show call, skipping either one when it is null.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;

import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.source.InterstitialSource;

/**
 * GdtInterstitialAd
 */
public class GdtInterstitialAd extends InterstitialSource {

    private UnifiedInterstitialAD interstitialAd;
    /**
     * The activity from load time, returned by getActivity; show may be given a different
     * activity, and that one is what the SDK displays in.
     */
    private final Activity activity;
    /**
     * Holds the listener from the most recent show, so events that arrive before the first show
     * reach only the event listener.
     */
    private AdInteractionListener listener;

    public GdtInterstitialAd(Activity activity, UnifiedInterstitialAD interstitialAd) {
        super(InterstitialHelper.parse(interstitialAd));
        this.activity = activity;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void show(Activity activity, AdInteractionListener listener) {
        recordShow();
        // Stored before the SDK show call so that exposure callbacks fired from it already reach
        // this listener.
        this.listener = listener;
        interstitialAd.show(activity);
    }

    @Override
    public String getEcpmText() {
        return interstitialAd.getECPMLevel();
    }

    public void onExposed() {
        AdEventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onAdShow();
        }
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void onClosed() {
        AdEventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onAdClose();
        }

        if (listener != null) {
            listener.onAdClose();
        }
    }

    public void onClicked() {
        AdEventListener eventListener = getEventListener();
        if (eventListener != null) {
            eventListener.onAdClick();
        }

        if (listener != null) {
            listener.onAdClick();
        }
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public boolean isSkippable() {
        return false;
    }

}
