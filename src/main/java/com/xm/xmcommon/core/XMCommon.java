package com.xm.xmcommon.core;

import android.content.Context;

import com.xm.xmcommon.a_2;

/**
 * The SDK's state: the application context and configuration, set by {@code b_2.a().a(app, config)}.
 */
public class XMCommon {
    private static Context context;
    private static a_2 config;

    /** Null until the SDK is started. */
    public static Context getContext() {
        return context;
    }

    public static a_2 getConfig() {
        return config;
    }

    public static void init(Context appContext, a_2 sdkConfig) {
        context = appContext;
        config = sdkConfig;
    }
}
