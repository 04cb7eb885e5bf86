package com.xm.xmcommon.callback;

/** Told when a new use session starts (see {@code AppLifecycle}). */
public interface SessionCallback {
    void onSessionEvent();
}
