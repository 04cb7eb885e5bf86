package com.ellefen.android.reward.flow;

/**
 * Driven by the strategy popup: the user started the clean, or cancelled.
 */
public interface DialogCallback {

    void start();

    void cancel();
}
