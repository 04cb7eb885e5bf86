package com.pelraria.busniess.taskcenter.utils;

import com.pelraria.busniess.taskcenter.click.CheckInHelper;

/**
 * Date checks of the sign-in strip.
 */
public class SignDateUtils {

    /** True when the sign date (CalendarUtils' format) is today. */
    public static boolean isToday(String date) {
        return CheckInHelper.isSignedToday(date);
    }
}
