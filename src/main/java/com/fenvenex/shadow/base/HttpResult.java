package com.fenvenex.shadow.base;

/**
 * The outcome of a request sent through {@link AdContext#sendRequest}: the response text, or the
 * error that stopped it.
 */
public class HttpResult<T> {
    public T data;
    public Exception error;

    public HttpResult(T data, Exception error) {
        this.data = data;
        this.error = error;
    }

    public interface Callback<T> {
        void onSuccess(HttpResult<T> result);

        void onError(HttpResult<T> result);
    }
}
