package com.ellefen.android.api.ad.model;

import org.json.JSONObject;

/**
 * The remote config of one popup type, read from its JSON object:
 * {"type":7,"enabled":1,"available":1,"window":30,"daily":3,"install_interval":3600,"order":"1,2,4"}
 * where window is the minimum gap between two shows and install_interval the minimum time after
 * install, both in seconds.
 */
public class AdConfig {

    private final boolean enabled;
    private final boolean available;
    private final long windowSeconds;
    private final int dailyLimit;
    private final long minIntervalMs;
    private final String order;

    public AdConfig(JSONObject json) {
        enabled = json.optInt("enabled") == 1;
        available = json.optInt("available") == 1;
        windowSeconds = json.optLong("window");
        dailyLimit = json.optInt("daily");
        minIntervalMs = json.optLong("install_interval") * 1000L;
        order = json.optString("order");
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isAvailable() {
        return available;
    }

    public long getWindowSeconds() {
        return windowSeconds;
    }

    public int getDailyLimit() {
        return dailyLimit;
    }

    public long getMinIntervalMs() {
        return minIntervalMs;
    }

    /** The show order of the ad kinds, e.g. "1,2,4" (1 reward video, 2 big image, 4 interstitial). */
    public String getOrder() {
        return order;
    }
}
