package com.fenvenex.shadow.base;

import android.content.Context;

import java.util.Map;

import lib.common.base.util.PrefsUtil;
import lib.location.core.region.Region;
import lib.network.core.request.TextRequest;

/**
 * The runtime as the SDK plug-ins (the keep-alive weather notification) see it: the same services
 * as {@link AdContext}, under the names the plug-ins use.
 */
public interface Platform extends AdContext {

    default long getLong(Context context, String key, long def) {
        return PrefsUtil.getLong(context, key, def);
    }

    default String getString(Context context, String key, String def) {
        return PrefsUtil.getString(context, key, def);
    }

    default void putLong(Context context, String key, long value) {
        PrefsUtil.putLong(context, key, value);
    }

    default void putString(Context context, String key, String value) {
        PrefsUtil.putString(context, key, value);
    }

    /** A parameter value ready to send (see {@link #sanitize}). */
    default String encodeValue(String value) {
        return sanitize(value);
    }

    /** Where the user is (see {@link #getLocation}). */
    default Region getUserInfo() {
        return getLocation();
    }

    /** The host's parameter encryption as an interceptor; null for none. */
    default ParamsInterceptor getParamsInterceptor() {
        final ParamEncryptor encryptor = getParamEncryptor();
        if (encryptor == null) {
            return null;
        }
        return new ParamsInterceptor() {
            @Override
            public Map<String, String> intercept(Map<String, String> params) {
                return encryptor.encrypt(params);
            }
        };
    }

    /** Sends the request (see {@link #sendRequest}). */
    default void enqueue(TextRequest request) {
        sendRequest(request);
    }
}
