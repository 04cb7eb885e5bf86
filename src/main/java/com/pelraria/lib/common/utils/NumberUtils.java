package com.pelraria.lib.common.utils;

/**
 * Number parsing; the same rules as {@link StringUtils#parseInt(String)}.
 */
public final class NumberUtils {

    private NumberUtils() {
    }

    /** The string as an int, 0 if it is empty or not a number. */
    public static int parseInt(String text) {
        return StringUtils.parseInt(text);
    }
}
