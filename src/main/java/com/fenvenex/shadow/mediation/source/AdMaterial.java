package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.listener.AdInteractionListener;

/**
 * A full-screen (interstitial) ad that shows itself over an activity.
 */
public interface AdMaterial {
    void show(Activity activity, AdInteractionListener listener);
}
