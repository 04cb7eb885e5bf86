package com.pelraria.busniess.walk.callback;

/**
 * The raw reply of a step sync request; null when the request was throttled or failed.
 */
public interface StepDataCallback {

    void onResult(String result);
}
