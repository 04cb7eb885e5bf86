package com.fenvenex.shadow.base;

import com.mooc.network.core.HttpResponse;
import com.mooc.network.core.Request;

import java.io.IOException;
import java.util.Map;

/**
 * Runs one HTTP request for the mediation layer; the host supplies it (an OkHttp one in this app).
 */
public interface HttpStack {
    HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders) throws IOException, VAdError;
}
