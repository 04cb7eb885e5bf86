/*
 * Wraps a KS SDK reward video as a RewardSource. show stores the reward callback in the static
 * pendingCallback, installs a fresh interaction listener, and starts the SDK ad on the given
 * activity. A reward is reported once, by whichever comes first. One path is the SDK's page
 * dismiss, which uses the listener's own verify flag. The other is the destruction of one of the
 * SDK's reward activities while the app is in the foreground or AdState is active, which uses
 * AdSdk's verified flag. Both paths clear pendingCallback, and the dismiss path reports only while
 * pendingCallback still holds this show's callback.
 */
package com.fenvenex.shadow.branch.source.ks;

import android.app.Activity;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.ellefen.android.core.AdState;
import com.fenvenex.shadow.base.ActivityLifecycleCallback;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.lifecycle.SimpleActivityCallback;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardSource;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

public class KsRewardVideoWrapper extends RewardSource {

    private KsRewardVideoAd rewardVideoAd;

    /**
     * Static, so the lifecycle callback is registered once however many wrappers are created.
     */
    private static boolean registered;

    /**
     * Shared by all instances. A later show overwrites it, after which an earlier show's dismiss
     * no longer reports a reward.
     */
    private static RewardCallback pendingCallback;
    // Ends a pending reward when the SDK's ad activity is destroyed
    private static final ActivityLifecycleCallback lifecycleCallback = new SimpleActivityCallback() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            String name = activity.getClass().getSimpleName();
            if ("KsRewardVideoActivity".equals(name)
                    || "KsRewardVideoCompatActivity".equals(name)
                    || "KSRewardLandScapeVideoActivity".equals(name)
                    || "KSRewardLandScapeVideoCompatActivity".equals(name)) {
                // Cleared for these activities whatever the foreground state.
                AdState.showing.set(false);
            }

            if (ActivityTracker.isForeground() || AdState.isActive()) {
                if ("KsRewardVideoActivity".equals(name)
                        || "KsRewardVideoCompatActivity".equals(name)
                        || "KSRewardLandScapeVideoActivity".equals(name)
                        || "KSRewardLandScapeVideoCompatActivity".equals(name)) {
                    if (pendingCallback != null) {
                        RewardCallback pending = pendingCallback;
                        if (pending != null) {
                            // 1 when AdSdk reports the reward verified, otherwise 2.
                            pending.onReward(new AdEvent(AdSdk.get().isRewardVerified() ? 1 : 2));
                        }
                    }
                    // Cleared even when nothing was pending, so a second destroy reports nothing.
                    pendingCallback = null;
                }
            }
        }
    };

    public KsRewardVideoWrapper(KsRewardVideoAd rewardVideoAd) {
        super(KsRewardMeta.create(rewardVideoAd));
        this.rewardVideoAd = rewardVideoAd;
        if (!registered) {
            registered = true;
            ActivityTracker.register(lifecycleCallback);
        }
    }

    @Override
    public void setPrice(int price) {
        rewardVideoAd.setBidEcpm(price);
        // The SDK receives the price before the base class records it.
        recordBidPrice(price);
    }

    @Override
    protected void show(Activity activity) {
        recordShow();
        pendingCallback = rewardCallback;
        // A new listener is created for each show, so the completed flag starts false every time.
        rewardVideoAd.setRewardAdInteractionListener(new KsRewardVideoAd.RewardAdInteractionListener() {
            // Set by onRewardVerify and read on dismiss to choose event 1 or 2.
            boolean completed = false;

            @Override
            public void onAdClicked() {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdClick();
                }
            }

            @Override
            public void onVideoPlayEnd() {
                // Paired with the reset in onVideoPlayStart, so videoCompleted reflects only the
                // current play.
                videoCompleted = true;
            }

            @Override
            public void onVideoPlayError(int code, int millis) {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdError();
                }
                // Reports error code 1 to this show's reward callback, after the event listener
                // hears of the error.
                RewardVideoError e = new RewardVideoError(1, "callback error");
                rewardCallback.onError(e);
            }

            @Override
            public void onVideoPlayStart() {
                videoCompleted = false;
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdShow();
                }
            }

            @Override
            public void onPageDismiss() {
                AdEventListener eventListener = getEventListener();
                if (eventListener != null) {
                    eventListener.onAdClose();
                }
                // If the destroy callback has already reported, pendingCallback is null here and
                // no second reward is sent. If dismiss comes first, clearing the slot below stops
                // the destroy path from reporting again.
                if (pendingCallback == rewardCallback) {
                    AdEvent event = new AdEvent(completed ? 1 : 2);
                    rewardCallback.onReward(event);
                }
                pendingCallback = null;
            }

            @Override
            public void onRewardVerify() {
                completed = true;
                // Also sets the process-wide flag that the destroy path reads when it is the one
                // reporting.
                AdSdk.get().setRewardVerified(true);
            }
        });
        // Starts the SDK ad on the given activity, passing null for the second argument.
        rewardVideoAd.showRewardVideoAd(activity, null);
    }

    @Override
    public String getEcpmText() {
        return rewardVideoAd.getECPM() + "";
    }

    @Override
    public void setStatusListener(AdStatusListener statusListener) {
    }

    @Override
    public boolean isAppAd() {
        return false;
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

}
