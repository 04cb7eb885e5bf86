package com.fenvenex.shadow.mediation.source;

/**
 * An error an ad SDK reported, with the SDK's code.
 */
public class AdLoadError extends LoadMaterialError {
    public AdLoadError(int code, String message) {
        super(code, message);
    }
}
