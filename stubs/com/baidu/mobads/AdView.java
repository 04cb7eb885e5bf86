package com.baidu.mobads;

import android.content.Context;

/**
 * Stand-in for the Baidu union ad SDK's app registration (the SDK can't be had here): ads load
 * only after an app id was set (an empty one counts).
 */
public final class AdView {
    private static volatile String appSid;

    private AdView() {
    }

    public static void setAppSid(Context context, String sid) {
        adstandin.PlainAd.track(context);
        appSid = sid == null ? "" : sid;
    }

    /** Whether the SDK was given its app id. */
    public static boolean isRegistered() {
        return appSid != null;
    }
}
