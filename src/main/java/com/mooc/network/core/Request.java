package com.mooc.network.core;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.Map;

/**
 * A request for an {@code HttpStack}. Method codes: -1/0 GET, 1 POST, 2 PUT, 3 DELETE, 4 HEAD,
 * 5 OPTIONS, 6 TRACE, 7 PATCH. The body is the form-encoded {@link #getParams()}.
 */
public abstract class Request<T> {
    private final int method;
    private final String url;

    protected Request(int method, String url) {
        this.method = method;
        this.url = url;
    }

    public int getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getHeaders() {
        return Collections.emptyMap();
    }

    public int getTimeoutMs() {
        return 10000;
    }

    /** The form parameters; null for none. */
    protected Map<String, String> getParams() {
        return null;
    }

    public String getBodyContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public byte[] getBody() throws UnsupportedEncodingException {
        Map<String, String> params = getParams();
        if (params == null || params.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        return sb.toString().getBytes("UTF-8");
    }

    /** Turns the response body into the result. */
    protected abstract T parseResponse(byte[] body) throws Exception;

    /** Hands the result to the caller (on the main thread). */
    public abstract void deliverResponse(T response);

    /** Hands a failure to the caller (on the main thread). */
    public abstract void deliverError(Exception error);

    /** Parses the body and delivers the result or the parse error. */
    public void deliver(byte[] body) {
        T result;
        try {
            result = parseResponse(body);
        } catch (Exception e) {
            deliverError(e);
            return;
        }
        deliverResponse(result);
    }
}
