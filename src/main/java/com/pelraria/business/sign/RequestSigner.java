package com.pelraria.business.sign;

import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

/**
 * Signs request parameters: adds "timestamp" (seconds, when absent) and "sign", the lower-case MD5
 * hex of the parameters sorted by key and joined as "k1=v1&k2=v2". A null value counts as "".
 */
public class RequestSigner {

    /**
     * Returns a new signed map; the given map is left unchanged.
     */
    public static Map<String, String> sign(Map<String, String> params) {
        TreeMap<String, String> signed = new TreeMap<>();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                signed.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
            }
        }
        signed.remove("sign");
        if (!signed.containsKey("timestamp")) {
            signed.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : signed.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        signed.put("sign", md5(sb.toString()));
        return signed;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
