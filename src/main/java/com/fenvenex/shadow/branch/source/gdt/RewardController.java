/*
 * Passes the GDT reward-video SDK's listener calls on to the mediation. startLoad must run before
 * the SDK reports a load: onADLoad attaches the stored RewardVideoAD to the stored wrapper and
 * hands it to the load callback once, then clears that callback so later errors go to the reward
 * callback. Show, click and close reach the event listener when one is set. onReward records the
 * reward, and onADClose reports the outcome only while the shared static
 * GdtRewardVideoAd.pendingCallback still holds this controller's reward callback.
 */
package com.fenvenex.shadow.branch.source.gdt;

import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdEventListener;
import com.fenvenex.shadow.mediation.api.LoadCallback;
import com.fenvenex.shadow.mediation.callback.RewardCallback;
import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.AdLoadError;
import com.fenvenex.shadow.mediation.source.RewardVideoError;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Collections;
import java.util.Map;

/**
 * Hears one GDT reward video: hands the loaded video on, and reports its show and click to the
 * event listener and its outcome (reward earned or not, when it is closed) to the reward callback.
 */
public class RewardController implements RewardVideoADListener {
    private AdEventListener eventListener;
    private RewardCallback rewardCallback;
    private GdtRewardVideoAd ad;
    private RewardVideoAD rewardVideoAD;
    private LoadCallback<GdtRewardVideoAd> loadCallback;
    /**
     * Set by onReward and reset by each setRewardCallback, so an outcome reflects only what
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

    /** The load this controller reports to. */
    void startLoad(GdtRewardVideoAd ad, RewardVideoAD rewardVideoAD, LoadCallback<GdtRewardVideoAd> callback) {
        this.ad = ad;
        this.rewardVideoAD = rewardVideoAD;
        this.loadCallback = callback;
    }

    @Override
    public void onADLoad() {
        // A null callback means the load was already reported, so a second load notice is dropped.
        if (loadCallback != null) {
            ad.setRewardVideoAd(rewardVideoAD);
            loadCallback.onLoaded(Collections.singletonList(ad));
            loadCallback = null;
        }
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onADShow() {
        if (eventListener != null) {
            eventListener.onAdShow();
        }
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onReward(Map<String, Object> extra) {
        // Besides the local flag, the reward is also marked verified on the shared AdSdk runtime.
        rewarded = true;
        AdSdk.getInstance().setRewardVerified(true);
    }

    @Override
    public void onADClick() {
        if (eventListener != null) {
            eventListener.onAdClick();
        }
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADClose() {
        if (eventListener != null) {
            eventListener.onAdClose();
        }
        // The outcome is reported here, so the activity hook must not report it again.
        boolean pending = GdtRewardVideoAd.pendingCallback == rewardCallback;
        GdtRewardVideoAd.pendingCallback = null;
        if (rewardCallback != null && pending) {
            rewardCallback.onReward(new AdEvent(rewarded ? 1 : 2));
        }
    }

    @Override
    public void onError(AdError error) {
        // A null error is reported as code -1 with message "unknown".
        String message = error == null ? "unknown" : error.getErrorMsg();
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
