package com.fenvenex.xm.oaid;

/**
 * Reads the device's OAID (the anonymous device id of the Chinese vendors' id services).
 */
public interface OaidProvider {
    /** Whether this device offers the id service. */
    boolean isSupported();

    void requestOaid(OaidCallback callback);
}
