package com.xm.xmcommon.callback;

/** Told each time the app comes to the foreground. */
public interface ForegroundCallback {
    void onForeground();
}
