package com.fenvenex.shadow.mediation.callback;

/**
 * Hears a native ad that was drawn into a view being shown and clicked.
 */
public interface AdShowCallback {
    void onAdShow();

    void onAdClick();
}
