/*
 * Shows an SDK full-screen video ad as an interstitial. show records the show, installs an
 * interaction listener and then starts playback on the given activity. Show and bar-click events
 * go to both the event listener and the caller's callback, each when non-null, while close goes
 * only to the callback.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.source.InterstitialSource;

import java.lang.ref.WeakReference;

public class FullScreenVideoAd extends InterstitialSource {
    private TTFullScreenVideoAd fullScreenAd;
    private WeakReference<Activity> activityRef;

    public FullScreenVideoAd(TTFullScreenVideoAd ad) {
        super(FullScreenVideoAdParser.parse(ad));
        this.fullScreenAd = ad;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    @Override
    public void show(Activity activity, AdInteractionListener callback) {
        // Recorded before playback starts, so it counts even if the SDK never calls onAdShow.
        recordShow();
        activityRef = new WeakReference<>(activity);
        fullScreenAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
            @Override
            public void onAdShow() {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdShow();
                }
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            // A bar click counts as an ad click for both listeners.
            @Override
            public void onAdVideoBarClick() {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                // Close is reported to the caller only; the event listener is not told.
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onSkippedVideo() {

            }
        });
        // The listener is set before this call so no early playback event goes unheard.
        fullScreenAd.showFullScreenVideoAd(activity);
    }
}
