/*
 * Shows an SDK reward video and reports one reward result per show to the source's RewardCallback.
 * show records the show, stores the callback in the static pendingCallback and tracks verify and
 * skip state in its listener. Whichever of onAdClose or the shared activity callback for the SDK's
 * reward activities runs first settles the callback and clears pendingCallback, so the other sends
 * nothing. The activity callback is registered with ActivityTracker only by the first instance
 * built.
 */
package com.fenvenex.shadow.branch.source.csj;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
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

public class RewardVideoAd extends RewardSource {
    private TTRewardVideoAd rewardVideoAd;
    private TTAppDownloadListener downloadListener;

    /**
     * Shared by all instances: holds the callback of the show in progress until a settling path
     * clears it; a second show before settling overwrites it.
     */
    private static RewardCallback pendingCallback;

    public RewardVideoAd(TTRewardVideoAd ad) {
        super(RewardVideoAdParser.parse(ad));
        this.rewardVideoAd = ad;
        // The static flag makes the lifecycle callback register once, however many ads are built.
        if (!callbackRegistered) {
            callbackRegistered = true;
            ActivityTracker.register(activityCallback);
        }
    }

    /**
     * Set by the first constructor call and never reset in this class.
     */
    private static boolean callbackRegistered;

    private void bindDownloadListener() {
        if (downloadListener == null) {
            downloadListener = DownloadListeners.create(this);
            rewardVideoAd.setDownloadListener(downloadListener);
        }
    }

    @Override
    public void setStatusListener(AdStatusListener statusListener) {
        // Unlike the feed sources, every reward ad takes the status listener and a download
        // listener, whether or not it is an app ad.
        super.setStatusListener(statusListener);
        bindDownloadListener();
    }

    @Override
    public boolean isAppAd() {
        return rewardVideoAd.getInteractionType() == 4;
    }

    @Override
    public int getMaterialType() {
        return 5;
    }

    @Override
    public int getRewardType() {
        // The reward type is the SDK's reward video ad type as given.
        return rewardVideoAd.getRewardVideoAdType();
    }

    @Override
    protected void show(Activity activity) {
        recordShow();

        // Stored before the listener is set so onAdClose can tell whether this show is still
        // unsettled.
        pendingCallback = rewardCallback;
        rewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            // Stays false until onRewardVerify reports true.
            boolean verifyResult = false;
            // Starts true; a skip copies the verify result at that moment, so skipping before
            // verification removes the reward unless a later skip follows a true verify.
            boolean rewarded = true;

            @Override
            public void onAdShow() {
                // Reset on each impression; only onVideoComplete sets it again.
                videoCompleted = false;
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClick();
                }
            }

            @Override
            public void onAdClose() {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdClose();
                }

                // Event 1 only if verified and not skipped before verification, otherwise 2.
                // Example: skip, then verify true gives rewarded false and event 2.
                // Skipped when activityCallback has already settled this show.
                if (pendingCallback == rewardCallback) {
                    AdEvent event = new AdEvent(rewarded && verifyResult ? 1 : 2);
                    rewardCallback.onReward(event);
                }

                // Cleared in every case so the activity callback finds nothing left to settle.
                pendingCallback = null;
            }

            @Override
            public void onVideoComplete() {
                videoCompleted = true;
            }

            @Override
            public void onVideoError() {
                AdEventListener l = getEventListener();
                if (l != null) {
                    l.onAdError();
                }
            }

            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int code, String msg) {
                verifyResult = rewardVerify;
                // activityCallback settles from this flag when it runs before onAdClose.
                AdSdk.getInstance().setRewardVerified(rewarded && rewardVerify);
            }

            @Override
            public void onSkippedVideo() {
                rewarded = verifyResult;
            }
        });
        // The listener and pendingCallback are in place before playback starts.
        rewardVideoAd.showRewardVideoAd(activity);
    }

    // Settles the pending reward callback once the SDK's reward video activity is closed.
    private static final ActivityLifecycleCallback activityCallback = new SimpleActivityCallback() {
        @Override
        public void onActivityClosed(Activity activity) {
            // The activity is matched by simple class name against four SDK reward activity names.
            String className = activity.getClass().getSimpleName();
            if ("TTRewardVideoActivity".equals(className)
                    || "TTRewardVideoCompatActivity".equals(className)
                    || "TTRewardExpressVideoActivity".equals(className)
                    || "TTRewardExpressVideoCompatActivity".equals(className)) {
                // The showing flag is cleared for these activities even when the settle step below
                // is skipped.
                AdState.showing.set(false);
            }
            // Settling here needs the app in the foreground or AdState enabled; otherwise
            // pendingCallback is left for onAdClose.
            boolean foreground = ActivityTracker.isForeground() || AdState.isEnabled();
            if (foreground
                    && ("TTRewardVideoActivity".equals(className)
                        || "TTRewardVideoCompatActivity".equals(className)
                        || "TTRewardExpressVideoActivity".equals(className)
                        || "TTRewardExpressVideoCompatActivity".equals(className))) {
                if (pendingCallback != null) {
                    RewardCallback c = pendingCallback;
                    if (c != null) {
                        // Uses the flag stored by onRewardVerify, already combined with the skip
                        // state, to choose event 1 or 2.
                        AdEvent event = new AdEvent(AdSdk.getInstance().isRewardVerified() ? 1 : 2);
                        c.onReward(event);
                    }
                }
                // Cleared so onAdClose sees a mismatch and sends no second result.
                pendingCallback = null;
            }
        }
    };
}
