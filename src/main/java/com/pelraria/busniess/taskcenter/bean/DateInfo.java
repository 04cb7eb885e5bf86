package com.pelraria.busniess.taskcenter.bean;

/**
 * One day cell of a calendar month: {year, zero-based month, day}, its midnight time, its text in
 * CalendarUtils' format (the sign cache key), the day number as text, and whether it is today.
 */
public class DateInfo {

    private int[] dateArray;
    private long time;
    private String formatTime;
    private String day;
    private boolean isToday;

    public void setDateArray(int[] dateArray) {
        this.dateArray = dateArray;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFormatTime() {
        return formatTime;
    }

    public void setFormatTime(String formatTime) {
        this.formatTime = formatTime;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public boolean isToday() {
        return isToday;
    }

    public void setIsToday(boolean isToday) {
        this.isToday = isToday;
    }
}
