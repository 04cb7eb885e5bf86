package com.xm.xmcommon.business.moke;

/** Told when the screen turns on or off. */
public interface ScreenListener {
    void onScreenOn();

    void onScreenOff();
}
