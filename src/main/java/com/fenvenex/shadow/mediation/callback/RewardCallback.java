package com.fenvenex.shadow.mediation.callback;

import com.fenvenex.shadow.mediation.source.AdEvent;
import com.fenvenex.shadow.mediation.source.RewardVideoError;

/**
 * Hears how a reward video ended: {@link #onReward} once the video is closed (the event tells
 * whether the reward was earned), or {@link #onError}.
 */
public interface RewardCallback {
    void onReward(AdEvent event);

    void onError(RewardVideoError error);
}
