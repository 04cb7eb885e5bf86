package com.qq.e.ads.nativ;

/**
 * Stand-in for the GDT (Tencent) ad SDK's video listener (the SDK can't be had here); the
 * stand-in's placeholder video reports nothing to it.
 */
public interface NativeADMediaListener {
}
