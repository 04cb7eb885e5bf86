package com.fenvenex.shadow.base;

/**
 * The outcome of a request sent through {@link Platform#enqueue}: the response text, or the error
 * that stopped it.
 */
public class NetResponse<T> {
    public T result;
    public Exception error;

    public NetResponse(T result, Exception error) {
        this.result = result;
        this.error = error;
    }

    public interface Listener<T> {
        void onSuccess(NetResponse<T> response);

        void onError(NetResponse<T> response);
    }
}
