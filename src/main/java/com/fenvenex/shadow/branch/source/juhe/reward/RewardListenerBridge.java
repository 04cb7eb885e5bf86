/*
 * Passes the juhe reward-video SDK's listener calls on to the mediation. startLoad must run first:
 * onAdLoaded attaches the SDK's controller to the stored video, hands it to the load callback
 * once, then clears that callback so later errors go to the reward callback. Show, click and
 * dismiss reach the event listener when one is set, and completion is marked on the video. The
 * outcome is reported on dismiss only while the shared static AnalyticsRewardVideo.pendingCallback
 * still holds this bridge's reward callback.
 */
package com.fenvenex.shadow.branch.source.juhe.reward;

import com.analytics.sdk.client.AdError;
import com.analytics.sdk.client.video.RewardAdController;
import com.analytics.sdk.client.video.RewardVideoAdListener;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

import java.util.Collections;

/**
 * Hears one juhe reward video: hands the loaded video on, and reports its show and click to the
 * event listener and its outcome (reward earned or not, when it is dismissed) to the reward
 * callback.
 */
public class RewardListenerBridge implements RewardVideoAdListener {
    private AdEventListener eventListener;
    private RewardCallback rewardCallback;
    private AnalyticsRewardVideo video;
    private LoadCallback<AnalyticsRewardVideo> loadCallback;
    /**
     * Set by onAdReward and reset by each setRewardCallback, so the outcome covers only what
     * happened after the callback was last set.
     */
    private boolean rewarded;

    public void setEventListener(AdEventListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setRewardCallback(RewardCallback rewardCallback) {
        this.rewardCallback = rewardCallback;
        this.rewarded = false;
    }

    /** The load this bridge reports to. */
    public void startLoad(AnalyticsRewardVideo video, LoadCallback<AnalyticsRewardVideo> callback) {
        this.video = video;
        this.loadCallback = callback;
    }

    @Override
    public void onAdLoaded(RewardAdController controller) {
        // A null callback means the load was already reported, so a repeated notice is dropped.
        if (loadCallback != null) {
            video.setAdController(controller);
            loadCallback.onLoaded(Collections.singletonList(video));
            loadCallback = null;
        }
    }

    @Override
    public void onAdShow() {
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onAdExposure() {
    }

    @Override
    public void onAdClicked() {
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void onAdVideoCompleted() {
        // Completion is kept on the wrapper apart from the reward flag. The video comes from
        // startLoad, which must already have run.
        video.setCompleted(true);
    }

    @Override
    public void onAdReward() {
        // The reward is also marked verified on the shared AdSdk runtime, not only here.
        rewarded = true;
        AdSdk.getInstance().setRewardVerified(true);
    }

    @Override
    public void onAdDismissed() {
        if (eventListener != null) {
            eventListener.onAdClose();
        }
        // The outcome is reported here, so the activity hook must not report it again.
        boolean pending = AnalyticsRewardVideo.pendingCallback == rewardCallback;
        AnalyticsRewardVideo.pendingCallback = null;
        if (rewardCallback != null && pending) {
            rewardCallback.onReward(new AdEvent(rewarded ? 1 : 2));
        }
    }

    @Override
    public void onAdError(AdError error) {
        // A null error becomes code -1 with message "unknown".
        String message = error == null ? "unknown" : error.getErrorMessage();
        int code = error == null ? -1 : error.getErrorCode();
        // Before the load is reported, an error fails the load. After it, the error goes to the
        // reward callback, if one is set.
        if (loadCallback != null) {
            loadCallback.onError(new AdLoadError(code, message));
            loadCallback = null;
        } else if (rewardCallback != null) {
            rewardCallback.onError(new RewardVideoError(code, message));
        }
    }
}
