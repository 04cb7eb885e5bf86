package com.ellefen.android.api.base;

/**
 * Tells whether the device state blocks a popup right now.
 */
public interface StateChecker {

    boolean isBlocked();
}
