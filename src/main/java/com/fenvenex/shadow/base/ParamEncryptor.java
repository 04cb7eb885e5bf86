package com.fenvenex.shadow.base;

import java.util.Map;

/**
 * Encrypts request parameters before they are sent.
 */
public interface ParamEncryptor {
    Map<String, String> encrypt(Map<String, String> params);
}
