package com.pelraria.business.http;

import java.util.Map;

/**
 * One request for {@link HttpClient#execute}: url, parameters, method ("GET" unless set) and
 * request type. Request type "e_j" sends the parameters as a JSON object body (the name reads as
 * "encrypted JSON"; here the body is plain JSON).
 */
public class HttpRequest {

    /** Request type whose POST body is a JSON object instead of a form. */
    static final String TYPE_JSON = "e_j";

    final String url;
    final Map<String, String> params;
    final String method;
    final String requestType;

    private HttpRequest(Builder builder) {
        url = builder.url;
        params = builder.params;
        method = builder.method;
        requestType = builder.requestType;
    }

    /**
     * GET request with the given query parameters, like {@link HttpClient#request}.
     */
    public static void request(String url, Map<String, String> params, AppCallBack callBack) {
        HttpClient.request(url, params, callBack);
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;
        private String method = "GET";
        private String requestType;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder params(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder method(String method) {
            this.method = method;
            return this;
        }

        public Builder requestType(String requestType) {
            this.requestType = requestType;
            return this;
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }
    }
}
