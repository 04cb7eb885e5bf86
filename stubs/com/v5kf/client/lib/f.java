/*
 * Stand-in for the V5KF customer-service SDK (com.v5kf.client), which can't be had here: only the
 * members the app calls. f is the SDK's settings holder under its shipped (obfuscated) name.
 */
package com.v5kf.client.lib;

/** SDK settings the app sets before init. */
public class f {

    /** The FileProvider authority the chat uses to share pictures. */
    public static String a;

    /** The chat screen's theme colour (ARGB). */
    public static int c = 0xFF2BB5FF;
}
