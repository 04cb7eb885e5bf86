package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's handle on a loaded interstitial (the SDK can't
 * be had here); the SDK shows the interstitial itself.
 */
public interface AdController {
}
