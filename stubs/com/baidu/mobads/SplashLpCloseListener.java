package com.baidu.mobads;

/**
 * Stand-in for the Baidu union ad SDK's splash listener (the SDK can't be had here).
 */
public interface SplashLpCloseListener {
    void onADLoaded();

    void onAdPresent();

    void onAdDismissed();

    void onAdFailed(String message);

    void onLpClosed();

    void onAdClick();
}
