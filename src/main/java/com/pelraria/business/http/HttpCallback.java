package com.pelraria.business.http;

/**
 * Result of an {@link HttpClient} request, delivered on the main thread.
 */
public interface HttpCallback {

    /** The response body of a 2xx answer. */
    void onSuccess(String result);

    /** An I/O error or a non-2xx answer, with its message. */
    void onFailure(String message);
}
