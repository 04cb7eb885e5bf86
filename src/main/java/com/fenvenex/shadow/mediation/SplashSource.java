package com.fenvenex.shadow.mediation;

import android.app.Activity;
import android.widget.FrameLayout;

import com.fenvenex.shadow.mediation.listener.SplashListener;
import com.fenvenex.shadow.mediation.source.AdRequest;

/**
 * A splash slot: loads an ad through the slot's SDKs and shows it in the container.
 */
public interface SplashSource {
    void loadAndShow(Activity activity, FrameLayout container, AdRequest request, SplashListener listener);
}
