package app.device.info;

/**
 * Numbers to and from request parameter text.
 */
public final class NumberParser {
    private NumberParser() {
    }

    public static String format(int value) {
        return String.valueOf(value);
    }

    public static String format(long value) {
        return String.valueOf(value);
    }

    public static String format(double value) {
        return String.valueOf(value);
    }

    /** The text itself when it is a number, else "". */
    public static String format(String value) {
        return parse(value);
    }

    /** The number in the text, as text; "" when it is not a number. */
    public static String parse(String value) {
        if (value == null) {
            return "";
        }
        String trimmed = value.trim();
        try {
            Double.parseDouble(trimmed);
            return trimmed;
        } catch (NumberFormatException e) {
            return "";
        }
    }

    /** The whole number in the text; 0 when it is not one. */
    public static int toInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }
}
