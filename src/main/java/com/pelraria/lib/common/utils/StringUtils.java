package com.pelraria.lib.common.utils;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * String checks and lenient number parsing: a string that is not a number gives the default
 * (0 unless one is passed) instead of an exception.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** True for null, "" and the literal "null" (as a JSON null often arrives). */
    public static boolean isEmpty(String text) {
        return TextUtils.isEmpty(text) || "null".equals(text);
    }

    public static int parseInt(String text) {
        return parseInt(text, 0);
    }

    public static int parseInt(String text, int defValue) {
        if (isEmpty(text)) {
            return defValue;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }

    public static int toInt(String text) {
        return parseInt(text, 0);
    }

    /** The same as toInt. */
    public static int toNumberText(String text) {
        return parseInt(text, 0);
    }

    public static long toLong(String text) {
        if (isEmpty(text)) {
            return 0L;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    /** The same as toLong. */
    public static long parseNumber(String text) {
        return toLong(text);
    }

    public static double toDouble(String text) {
        if (isEmpty(text)) {
            return 0d;
        }
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** A comma-separated string as a list ("a,b" gives [a, b]); empty input gives an empty list. */
    public static ArrayList<String> parseList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (!isEmpty(text)) {
            for (String item : text.split(",")) {
                list.add(item);
            }
        }
        return list;
    }
}
