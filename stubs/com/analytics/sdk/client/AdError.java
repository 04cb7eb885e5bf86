package com.analytics.sdk.client;

/**
 * Stand-in for the juhe (com.analytics.sdk) ad SDK's error (the SDK can't be had here).
 */
public class AdError {
    private final int errorCode;
    private final String errorMessage;

    public AdError(int errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
