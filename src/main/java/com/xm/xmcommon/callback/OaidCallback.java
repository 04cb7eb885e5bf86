package com.xm.xmcommon.callback;

/** Told once the device's OAID can be read. */
public interface OaidCallback {
    void onOaidReady();
}
