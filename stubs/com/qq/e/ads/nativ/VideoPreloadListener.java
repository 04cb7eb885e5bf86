package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK's video-cache listener (the SDK can't be had here).
 */
public interface VideoPreloadListener {
    void onVideoCached();

    void onVideoCacheFailed(int errorCode, String message);
}
