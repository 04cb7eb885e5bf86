package com.fenvenex.shadow.mediation.api;

/**
 * Hears what the SDK reports about one ad.
 */
public interface AdEventListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdError();
}
