/*
 * Holds an app-level ad request as mutable fields with plain getters and setters, plus a string
 * map of extra parameters. Nothing here checks the values, so any width, height or count is kept
 * as given.
 */
package com.fenvenex.shadow.mediation.source;

import java.util.HashMap;
import java.util.Map;

/**
 * An app-level ad request: the slot ("bignormal", "rewardvideonormal", ...), the wanted size in
 * pixels, the count and extra parameters such as "gametype".
 */
public class AdRequest {
    private String slotType;
    private int width;
    private int height;
    /**
     * Starts at 1, so a request asks for one ad unless setAdCount changes it. Nothing stops a zero
     * or negative count.
     */
    private int adCount = 1;
    private int adType;
    private int requestType;
    private boolean cacheEnabled;
    private boolean skipExposureCheck;
    private boolean preload;
    private final Map<String, String> params = new HashMap<>();

    public String getSlotType() {
        return slotType;
    }

    public void setSlotType(String slotType) {
        this.slotType = slotType;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getAdCount() {
        return adCount;
    }

    public void setAdCount(int adCount) {
        this.adCount = adCount;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public boolean isCacheEnabled() {
        return cacheEnabled;
    }

    public void setCacheEnabled(boolean cacheEnabled) {
        this.cacheEnabled = cacheEnabled;
    }

    public boolean isSkipExposureCheck() {
        return skipExposureCheck;
    }

    public void setSkipExposureCheck(boolean skipExposureCheck) {
        this.skipExposureCheck = skipExposureCheck;
    }

    public boolean isPreload() {
        return preload;
    }

    public void setPreload(boolean preload) {
        this.preload = preload;
    }

    public void putParam(String key, String value) {
        // A repeated key replaces the earlier value, since this is a plain HashMap put.
        params.put(key, value);
    }

    public String getParam(String key) {
        // Null when the key was never put, or was put with a null value.
        return params.get(key);
    }

    public Map<String, String> getParams() {
        // Returns the map itself, not a copy, so changes made through it change this request's
        // params.
        return params;
    }
}
