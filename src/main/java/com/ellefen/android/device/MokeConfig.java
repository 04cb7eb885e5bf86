package com.ellefen.android.device;

/**
 * Names shared by the lock-screen and keep-alive parts.
 */
public final class MokeConfig {

    /** The preferences file of these parts. */
    public static final String PREFS_NAME = "moke_prefs";

    /** Key of the resident service's state: "1" running, "0" stopped. */
    public static final String KEY_SERVICE_STATE = "moke_service_state";

    private MokeConfig() {
    }
}
