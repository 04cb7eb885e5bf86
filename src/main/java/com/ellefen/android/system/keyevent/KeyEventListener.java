package com.ellefen.android.system.keyevent;

/**
 * Told of a system key: the reason is "homekey", "recentapps" or "dream".
 */
public interface KeyEventListener {

    void onKeyEvent(String reason);
}
