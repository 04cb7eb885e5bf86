package com.baidu.mobad.feeds;

/**
 * Stand-in for the Baidu union ad SDK's load error kinds (the SDK can't be had here).
 */
public enum NativeErrorCode {
    LOAD_AD_FAILED, CONFIG_ERROR
}
