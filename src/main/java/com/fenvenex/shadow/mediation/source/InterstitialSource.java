package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;

/**
 * An interstitial: an ad the SDK shows over an activity.
 */
public abstract class InterstitialSource extends AdSource implements AdMaterial {
    public InterstitialSource(AdInfo adInfo) {
        super(adInfo);
    }

    @Override
    public abstract void show(Activity activity, AdInteractionListener listener);

    /** The activity the ad was loaded for; null when any will do. */
    public Activity getActivity() {
        return null;
    }

    /** Whether the user may skip it. */
    public boolean isSkippable() {
        return true;
    }

    /** Whether it stands in for another SDK's ad. */
    public boolean isFallback() {
        return false;
    }
}
