package com.ellefen.android.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Whether one of the popup or reward-video ads is on screen now. The reward sources settle a
 * reward in the background only while it is set.
 */
public final class AdState {

    public static final AtomicBoolean showing = new AtomicBoolean(false);

    private AdState() {
    }

    public static boolean isEnabled() {
        return showing.get();
    }

    public static boolean isActive() {
        return showing.get();
    }
}
