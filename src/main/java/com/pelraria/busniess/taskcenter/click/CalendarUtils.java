package com.pelraria.busniess.taskcenter.click;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Date helpers of the sign calendar. Months are zero-based as in {@link Calendar}; a "base" is
 * {year, month} of the first page the calendar shows.
 */
public class CalendarUtils {

    /** The sign dates' text form, e.g. "2024-05-01"; used on the main thread only. */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    public static final SimpleDateFormat dateFormat = DATE_FORMAT;

    /** {year, month} of the time. */
    public static int[] getYearMonth(long millis) {
        Calendar calendar = calendar(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)};
    }

    /** {year, month, day of month} of the time. */
    public static int[] getYearMonthDay(long millis) {
        Calendar calendar = calendar(millis);
        return new int[]{calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)};
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar calendar = calendar(toMillis(year, month, 1));
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** The weekday of the month's first day, 1 (Sunday) to 7 (Saturday). */
    public static int getFirstDayOfWeek(int year, int month) {
        return calendar(toMillis(year, month, 1)).get(Calendar.DAY_OF_WEEK);
    }

    public static int getFirstWeekday(int year, int month) {
        return getFirstDayOfWeek(year, month);
    }

    /** Midnight of the day. */
    public static long toMillis(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day);
        return calendar.getTimeInMillis();
    }

    public static String formatDate(long millis) {
        return DATE_FORMAT.format(millis);
    }

    /** Base of a three-month calendar around the time: the month before it. */
    public static int[] toMonthBase(long millis) {
        Calendar calendar = calendar(millis);
        calendar.add(Calendar.MONTH, -1);
        return getYearMonth(calendar.getTimeInMillis());
    }

    /** Base of a two-month calendar starting with the time's month. */
    public static int[] toWeekBase(long millis) {
        return getYearMonth(millis);
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }
}
