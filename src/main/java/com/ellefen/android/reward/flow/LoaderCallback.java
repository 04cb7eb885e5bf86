package com.ellefen.android.reward.flow;

/**
 * Driven by the waiting popup: start loading the ad, or give up.
 */
public interface LoaderCallback {

    void start();

    void cancel();
}
