package com.ellefen.android.core.reward.flow.strategy;

import com.ellefen.android.core.pending.PendingConfig;

/**
 * What the strategy popup shows: the request it answers and the junk size it found (MB).
 */
public class DialogStrategy {

    public PendingConfig config;
    public float delay;
}
