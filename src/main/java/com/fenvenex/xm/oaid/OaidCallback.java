package com.fenvenex.xm.oaid;

/**
 * Hears the device's OAID, or why it could not be read.
 */
public interface OaidCallback {
    void onSuccess(String oaid);

    void onFailure(Exception e);
}
