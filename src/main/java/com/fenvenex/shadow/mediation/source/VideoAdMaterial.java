package com.fenvenex.shadow.mediation.source;

import android.app.Activity;

import com.fenvenex.shadow.mediation.callback.RewardCallback;

/**
 * A reward video: shown over an activity, it reports its outcome to the callback.
 */
public interface VideoAdMaterial {
    void show(Activity activity, RewardCallback callback);
}
