package com.ellefen.android.api;

/**
 * The overall frequency cap of the popups, over all popup types.
 */
public interface FrequencyCapPolicy {

    /** Whether a cap is configured and lets popups show at all. */
    boolean isAllowed();

    /** Whether today's popups have used the cap up. */
    boolean isExhausted();
}
