package com.fenvenex.shadow.base;

import java.util.Map;

/**
 * Rewrites request parameters before they are sent; the result may be a new map.
 */
public interface ParamsInterceptor {
    Map<String, String> intercept(Map<String, String> params);
}
