package com.fenvenex.shadow.mediation.listener;

/**
 * Hears a splash slot: no ad, shown, failed to show, clicked, exposed, dismissed.
 */
public interface SplashListener {
    void onLoadFailed();

    void onAdShow();

    void onShowFailed();

    void onAdClick();

    void onAdExposure();

    void onAdDismiss();
}
