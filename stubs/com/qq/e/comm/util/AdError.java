package com.qq.e.comm.util;

import android.text.TextUtils;

import com.qq.e.comm.managers.GDTADManager;

/**
 * Stand-in for the GDT (Tencent) ad SDK's error (the SDK can't be had here).
 */
public class AdError {
    private final int errorCode;
    private final String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    /** The stand-in's load check: the SDK started and a position id given; null when fine. */
    public static AdError check(String posId) {
        if (!GDTADManager.getInstance().isInitialized()) {
            return new AdError(2003, "SDK未初始化");
        }
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "广告位id为空");
        }
        return null;
    }
}
