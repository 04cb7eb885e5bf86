package com.fenvenex.shadow.mediation.api;

import com.fenvenex.shadow.mediation.config.MediationStrategy;

/**
 * Tells which SDK slots serve an app slot, in order.
 */
public interface MediationConfigProvider {
    MediationStrategy getStrategy(String pid, int adType);
}
