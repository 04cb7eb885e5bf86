package com.pelraria.business.http;

/**
 * Callback of {@link HttpRequest#request}; the same contract as {@link HttpCallback}.
 */
public interface AppCallBack extends HttpCallback {
}
