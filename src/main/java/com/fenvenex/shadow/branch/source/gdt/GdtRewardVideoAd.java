/*
 * Wraps a rewarded video ad and delivers the reward result when the SDK's reward activity closes.
 * The constructor passes the source's event listener to the RewardController, and the first
 * instance ever built registers one process-wide activity callback. show records the show, stores
 * the reward callback both in the controller and in the static pendingCallback, and then starts
 * the SDK ad. The activity callback later matches the closed activity by its simple class name and
 * sends the reward event to that pending callback.
 */
package com.fenvenex.shadow.branch.source.gdt;

import android.app.Activity;
import android.os.SystemClock;

import com.ellefen.android.core.AdState;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.fenvenex.shadow.base.ActivityLifecycleCallback;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.lifecycle.ActivityTracker;
import com.fenvenex.shadow.lifecycle.SimpleActivityCallback;
import com.fenvenex.shadow.mediation.api.AdStatusListener;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardSource;

public class GdtRewardVideoAd extends RewardSource {

    /**
     * Set by each show and cleared when a matching SDK activity is closed while tracking is
     * active. An unconsumed value is overwritten by the next show.
     */
    protected static RewardCallback pendingCallback;
    /**
     * Guards the one-time registration and is never reset, so the callback stays registered for
     * the life of the process.
     */
    private static boolean listenerRegistered;

    private static final ActivityLifecycleCallback lifecycleCallback = new SimpleActivityCallback() {

        @Override
        public void onActivityClosed(Activity activity) {
            String className = activity.getClass().getSimpleName();
            if ("PortraitADActivity".equals(className)
                    || "PortraitADCompatActivity".equals(className)
                    || "RewardvideoPortraitADActivity".equals(className)
                    || "RewardvideoPortraitADCompatActivity".equals(className)) {
                // portraitMode is reset for a matching activity even when the check below returns
                // early.
                portraitMode = false;
            }
            // both checks are always evaluated
            boolean open = ActivityTracker.isForeground() | AdState.isActive();
            // When neither check holds, the pending callback is kept for a later close.
            if (!open) {
                return;
            }
            if ("PortraitADActivity".equals(className)
                    || "PortraitADCompatActivity".equals(className)
                    || "RewardvideoPortraitADActivity".equals(className)
                    || "RewardvideoPortraitADCompatActivity".equals(className)) {
                RewardCallback callback = pendingCallback;
                if (callback != null) {
                    if (callback != null) {
                        // Sends event 1 when the SDK verified the reward and 2 otherwise. The pending
                        // callback is then cleared, so each show triggers this at most once.
                        callback.onReward(new AdEvent(AdSdk.getInstance().isRewardVerified() ? 1 : 2));
                    }
                }
                pendingCallback = null;
            }
        }
    };


    private RewardVideoAD rewardVideoAd;
    private RewardController controller;

    public GdtRewardVideoAd(RewardController controller) {
        // No material exists yet; setRewardVideoAd must run before isExpired, getEcpmText or show,
        // which use rewardVideoAd.
        super(null);
        this.controller = controller;
        // The controller receives whatever getEventListener returns at construction time.
        this.controller.setEventListener(getEventListener());
        if (!listenerRegistered) {
            listenerRegistered = true;
            ActivityTracker.register(lifecycleCallback);
        }
    }

    public void setRewardVideoAd(RewardVideoAD rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
        // materialHelper is set here, so material info exists only after this call.
        materialHelper = RewardHelper.parse(rewardVideoAd);
    }

    public void setPreloaded(boolean preloaded) {
        this.preloaded = preloaded;
    }

    @Override
    public boolean isExpired() {
        // A positive expire timestamp is compared with elapsedRealtime: expire 5000 with 6000
        // elapsed means expired. A value of zero or less falls back to the base rule.
        long expire = rewardVideoAd.getExpireTimestamp();
        if (expire > 0) {
            return SystemClock.elapsedRealtime() > expire;
        }
        return super.isExpired();
    }

    @Override
    protected void show(Activity activity) {
        recordShow();
        RewardCallback callback = rewardCallback;
        // Stored in the static field before showAD, because the static close handler has no
        // instance through which to reach this ad.
        pendingCallback = callback;
        bindCallback(callback);
        RewardVideoAD rewardVideoAd = this.rewardVideoAd;
        // With no ad set, the show is still recorded and the callbacks bound, but nothing is
        // displayed.
        if (rewardVideoAd != null) {
            rewardVideoAd.showAD();
        }
    }

    public void bindCallback(RewardCallback callback) {
        controller.setRewardCallback(callback);
    }

    @Override
    public String getEcpmText() {
        return rewardVideoAd.getECPMLevel();
    }

    @Override
    public void setStatusListener(AdStatusListener callback) {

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
