package com.pelraria.busniess.polling.config;

import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * Switches of the server's polling config, as PollingConfigParser stored them.
 */
public final class PollingConfig {

    private PollingConfig() {
    }

    /**
     * Whether ads are off: while the app is under review (the "app_audit" switch, which the parser
     * keeps as "polling_verify_code_onff").
     */
    public static boolean isAdDisabled() {
        return SpStorage.getBoolean("polling_verify_code_onff", false);
    }
}
