package com.ellefen.android.lock.view;

/**
 * A lock-screen page as its host activity and the power receiver drive it.
 */
public interface LockScreenView {

    void onPowerConnected();

    void onPowerDisconnected();

    void onResume();

    void onPause();

    /** Leaves the lock screen: drops the keyguard and finishes the host. */
    void unlock();

    void onScreenStateChanged(boolean interactive);

    void onStart();

    void onStop();
}
