package com.fenvenex.shadow.mediation.listener;

/**
 * Hears a full-screen ad being shown, clicked and closed.
 */
public interface AdInteractionListener {
    void onAdShow();

    void onAdClick();

    void onAdClose();
}
