/*
 * Stand-in for JPush's entry point (cn.jpush.android.api.JPushInterface), whose SDK can't be had
 * here. Only the member the app calls.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * JPush's entry. The real init connects to JPush's servers, which can't be reached here, so there
 * is nothing for it to do.
 */
public class JPushInterface {

    public static void init(Context context) {
    }
}
