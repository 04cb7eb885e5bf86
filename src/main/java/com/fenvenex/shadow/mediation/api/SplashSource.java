package com.fenvenex.shadow.mediation.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvenex.shadow.mediation.source.AdRequest3;

/**
 * One SDK's splash: loads and shows an ad in the container.
 */
public interface SplashSource {
    /** The splash screen is gone: later events are no longer reported. */
    void markClosed();

    void show(Activity activity, AdRequest3 request, ViewGroup container, SplashCallback callback);
}
