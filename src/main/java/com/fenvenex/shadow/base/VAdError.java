package com.fenvenex.shadow.base;

/**
 * A network error raised by an {@link HttpStack}.
 */
public class VAdError extends Exception {
    public VAdError(String message) {
        super(message);
    }

    public VAdError(Throwable cause) {
        super(cause);
    }
}
