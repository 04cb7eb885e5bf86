package com.pelraria.busniess.taskcenter.listener;

/**
 * Told when a sign-in has been made (the strip is fetched again) and when the sign state is reset
 * (logout).
 */
public interface SignActionListener {

    void onSignRefreshed();

    void onSignReset();
}
