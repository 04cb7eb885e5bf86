/*
 * Formats a Date for the lock-screen clock in the default time zone, with a new formatter on each
 * call.
 */
package com.ellefen.android.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Clock and date text of the lock-screen pages.
 */
public final class TimeUtil {

    private TimeUtil() {
    }

    /** "08:05" */
    public static String formatTime(Date date) {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
    }

    /** "3月9日 星期一" */
    public static String formatDate(Date date) {
        // The weekday comes from a Calendar in the default zone, the same zone the formatter uses,
        // and DateUtil turns it into the name.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date) + " "
                + DateUtil.getWeekName(calendar.get(Calendar.DAY_OF_WEEK));
    }
}
