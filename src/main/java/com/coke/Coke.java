package com.coke;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Decodes the "data" field of the weather service's answers, which carries its JSON in Base64.
 */
public final class Coke {

    private Coke() {
    }

    public static String dr(String data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
