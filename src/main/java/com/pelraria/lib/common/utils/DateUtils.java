package com.pelraria.lib.common.utils;

import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date and time helpers in the device's time zone. Times of day are "HH:mm" strings; weekdays
 * are numbered 1 = Monday ... 7 = Sunday.
 */
public final class DateUtils {

    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private DateUtils() {
    }

    /** True if the time lies on today's date. */
    public static boolean isToday(long millis) {
        return isSameDay(new Date(millis), new Date());
    }

    /** True once at least the given number of days have passed since lastMillis. */
    public static boolean isDaysPassed(long lastMillis, int days) {
        return System.currentTimeMillis() - lastMillis >= days * DAY_MILLIS;
    }

    /** True if both dates fall on the same calendar day; false if one is null. */
    public static boolean isSameDay(Date first, Date second) {
        if (first == null || second == null) {
            return false;
        }
        Calendar a = Calendar.getInstance();
        a.setTime(first);
        Calendar b = Calendar.getInstance();
        b.setTime(second);
        return a.get(Calendar.YEAR) == b.get(Calendar.YEAR)
                && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
    }

    /** Today at the given "HH:mm" time, in millis; 0 for an empty or malformed time. */
    public static long getTodayTimeMillis(String time) {
        Calendar calendar = timeOfDay(time);
        return calendar == null ? 0L : calendar.getTimeInMillis();
    }

    /** Tomorrow at the given "HH:mm" time, in millis; 0 for an empty or malformed time. */
    public static long getTomorrowTimeMillis(String time) {
        Calendar calendar = timeOfDay(time);
        if (calendar == null) {
            return 0L;
        }
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis();
    }

    /** Today at the given "HH:mm" time, in millis (the same as getTodayTimeMillis). */
    public static long parseToMillis(String time) {
        return getTodayTimeMillis(time);
    }

    /** Weekday of the time: 1 = Monday ... 7 = Sunday. */
    public static int getDayOfWeek(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        int day = calendar.get(Calendar.DAY_OF_WEEK); // 1 = Sunday in Calendar
        return day == Calendar.SUNDAY ? 7 : day - 1;
    }

    /** 1-based index of the day in a weekly rotation (1 = Monday ... 7 = Sunday). */
    public static int getDayIndex(long millis) {
        return getDayOfWeek(millis);
    }

    /** True from 18:00 until 06:00. */
    public static boolean isNightTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 18 || hour < 6;
    }

    /** A count for display: "9999", "1.2万", "3.4亿". */
    public static String formatCount(long count) {
        if (count >= 100000000L) {
            return trimZero(String.format(Locale.US, "%.1f", count / 100000000.0)) + "亿";
        }
        if (count >= 10000L) {
            return trimZero(String.format(Locale.US, "%.1f", count / 10000.0)) + "万";
        }
        return String.valueOf(count);
    }

    /** Seconds as "HH:mm:ss". */
    public static String formatCountdown(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** Seconds as "mm:ss" (minutes may exceed 59). */
    public static String formatSeconds(long seconds) {
        if (seconds < 0) {
            seconds = 0;
        }
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    private static String trimZero(String number) {
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }

    private static Calendar timeOfDay(String time) {
        if (TextUtils.isEmpty(time)) {
            return null;
        }
        String[] parts = time.trim().split(":");
        if (parts.length < 2) {
            return null;
        }
        try {
            int hour = Integer.parseInt(parts[0].trim());
            int minute = Integer.parseInt(parts[1].trim());
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minute);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            return calendar;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
