package com.fenvenex.shadow.mediation.source;

/**
 * Why a load gave no material: a code and a message, and the SDK's error as the cause when there
 * is one.
 */
public class LoadMaterialError extends Exception {
    private final int code;

    public LoadMaterialError(int code, String message) {
        super(message);
        this.code = code;
    }

    public LoadMaterialError(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
