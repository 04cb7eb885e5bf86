package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT (Tencent) ad SDK's landing-page browser choice (the SDK can't be had here).
 */
public enum BrowserType {
    Default, Inner, Sys
}
