package com.pelraria.busniess.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

/**
 * Starts JPush, whose wake-ups reach MyJpushWakedResultReceiver.
 */
public class JPushInit {

    public static void init(Context context) {
        JPushInterface.init(context);
    }
}
