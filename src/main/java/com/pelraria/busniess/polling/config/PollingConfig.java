package com.pelraria.busniess.polling.config;

import com.pelraria.business.common.storage.sp.SpStorage;

/**
 * Switches of the server's polling config, as PollingConfigParser stored them. The review switch
 * ("app_audit", kept as "polling_verify_code_onff") goes by several names: while the app is under
 * review, ads, the task tab and the reward features are off.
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

    /** The review switch (see the class comment). */
    public static boolean isEnabled() {
        return isAdDisabled();
    }

    public static boolean isPolling() {
        return isAdDisabled();
    }

    public static boolean isBlocked() {
        return isAdDisabled();
    }

    /** The task ("make money") tab is hidden under review. */
    public static boolean isMakeMoneyHidden() {
        return isAdDisabled();
    }

    /** Whether the "look" (short video) tab is on: "kankan_channel_onoff". */
    public static boolean isLookEnabled() {
        return SpStorage.getBoolean("polling_xiaoshiping_onff", false);
    }
}
