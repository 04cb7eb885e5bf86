package com.fenvenex.shadow.mediation.source;

import android.app.Activity;
import android.os.SystemClock;

import com.ellefen.android.core.AdState;
import com.fenvenex.shadow.base.AdSdk;
import com.fenvenex.shadow.mediation.api.AdInfo;
import com.fenvenex.shadow.mediation.callback.RewardCallback;

/**
 * A reward video. {@link #show(Activity, RewardCallback)} keeps the callback in
 * {@link #rewardCallback} for the SDK wrapper, marks a video as on screen (AdState.showing) until
 * the outcome is reported, clears the runtime's "reward verified" mark, and lets the wrapper show
 * it.
 */
public abstract class RewardSource extends AdSource implements VideoAdMaterial {
    /** A loaded video not shown within this time is expired. */
    private static final long EXPIRE_MS = 30 * 60 * 1000L;

    /** Whether the last reward video was shown in portrait; the wrappers reset it. */
    protected static boolean portraitMode;

    protected RewardCallback rewardCallback;
    protected boolean videoCompleted;
    protected boolean preloaded;
    private final long loadTime = SystemClock.elapsedRealtime();

    public RewardSource(AdInfo adInfo) {
        super(adInfo);
    }

    @Override
    public void show(Activity activity, final RewardCallback callback) {
        AdState.showing.set(true);
        AdSdk.getInstance().setRewardVerified(false);
        rewardCallback = new RewardCallback() {
            @Override
            public void onReward(AdEvent event) {
                AdState.showing.set(false);
                if (callback != null) {
                    callback.onReward(event);
                }
            }

            @Override
            public void onError(RewardVideoError error) {
                AdState.showing.set(false);
                if (callback != null) {
                    callback.onError(error);
                }
            }
        };
        show(activity);
    }

    /** Shows the video; the outcome goes to {@link #rewardCallback}. */
    protected abstract void show(Activity activity);

    public boolean isExpired() {
        return SystemClock.elapsedRealtime() - loadTime > EXPIRE_MS;
    }

    public int getRewardType() {
        return 0;
    }
}
