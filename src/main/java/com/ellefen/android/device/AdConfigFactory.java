package com.ellefen.android.device;

import com.fenvenex.shadow.base.AdSdk;

/**
 * The host's local switches of the popups.
 */
public final class AdConfigFactory {

    private AdConfigFactory() {
    }

    /** Whether the host switched the popups on ("moke:1" in its settings). */
    public static boolean isEnabled(int type) {
        return "1".equals(AdSdk.getInstance().getConfig().getString("moke", ""));
    }
}
