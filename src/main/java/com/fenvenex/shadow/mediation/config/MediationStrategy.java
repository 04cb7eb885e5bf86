package com.fenvenex.shadow.mediation.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Which SDK slots serve an app slot, tried in the order added.
 */
public class MediationStrategy {
    /** No SDK: the slot gets no ad. */
    public static final MediationStrategy DEFAULT = new MediationStrategy();

    private final List<SourceConfig> sources = new ArrayList<>();

    /**
     * @param pid       the app slot
     * @param sdk       the SDK (2 CSJ, 3 GDT, 8 Baidu, 9 KS, 10 juhe)
     * @param adType    1 native, 2 reward video, 3 splash, 4 vertical video, 5 interstitial
     * @param flavour   for native: 1 the app draws it, 0 the SDK draws it
     * @param appId     the app's id with the SDK
     * @param slotId    the SDK's slot id
     * @param count     how many ads to ask for
     * @param timeoutMs how long to wait for this SDK before the next is tried
     * @param tag       the SDK's name in reports
     */
    public void addSource(String pid, int sdk, int adType, int flavour, String appId, String slotId, int count,
                          int timeoutMs, String tag) {
        sources.add(new SourceConfig(pid, sdk, adType, flavour, appId, slotId, count, timeoutMs, tag));
    }

    public List<SourceConfig> getSources() {
        return Collections.unmodifiableList(sources);
    }

    /**
     * One SDK slot of a strategy.
     */
    public static class SourceConfig {
        public final String pid;
        public final int sdk;
        public final int adType;
        public final int flavour;
        public final String appId;
        public final String slotId;
        public final int count;
        public final int timeoutMs;
        public final String tag;

        SourceConfig(String pid, int sdk, int adType, int flavour, String appId, String slotId, int count,
                     int timeoutMs, String tag) {
            this.pid = pid;
            this.sdk = sdk;
            this.adType = adType;
            this.flavour = flavour;
            this.appId = appId;
            this.slotId = slotId;
            this.count = count;
            this.timeoutMs = timeoutMs;
            this.tag = tag;
        }
    }
}
