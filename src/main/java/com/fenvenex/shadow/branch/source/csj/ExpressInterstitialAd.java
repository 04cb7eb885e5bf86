/*
 * Shows an SDK express ad as an interstitial. show records the show, keeps the activity weakly,
 * installs an interaction listener and starts rendering. The ad is displayed only from
 * onRenderSuccess, once rendering finishes, and only if the activity is still reachable and AdSdk
 * allows showing on it. Click and show events go to both the event listener and the caller's
 * callback, each when non-null.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.app.Activity;
import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.listener.AdInteractionListener;
import com.fenvenex.shadow.mediation.source.InterstitialSource;

import java.lang.ref.WeakReference;

public class ExpressInterstitialAd extends InterstitialSource {
    private TTNativeExpressAd expressAd;
    private WeakReference<Activity> activityRef;

    public ExpressInterstitialAd(TTNativeExpressAd ad) {
        super(ExpressAdParser.parse(ad));
        this.expressAd = ad;
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 3;
    }

    @Override
    public void show(Activity activity, AdInteractionListener callback) {
        // The show is recorded before rendering, so it counts even if rendering fails or the
        // activity is gone by the time it finishes.
        recordShow();
        // A weak reference lets the activity be collected while rendering runs; onRenderSuccess
        // then finds null and does not show.
        activityRef = new WeakReference<>(activity);
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
                if (callback != null) {
                    callback.onAdClick();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdShow();
                }
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {

            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                Activity a = activityRef.get();
                if (a != null && AdSdk.getInstance().canShow(a)) {
                    expressAd.showInteractionExpressAd(a);
                }
            }

            // Dismiss reaches only the caller's callback, not the event listener.
            @Override
            public void onAdDismiss() {
                if (callback != null) {
                    callback.onAdClose();
                }
            }
        });
        // The interaction listener is set before rendering starts, so the render callbacks have a
        // listener to reach.
        expressAd.render();
    }
}
