package com.pelraria.busniess.walk.view.bean;

/**
 * Today's stats module: distance (km), calories (kcal) and minutes walked, as the server sends
 * them.
 */
public class WalkStatsBean extends BaseWalkBean {

    private String distance;
    private String calorie;
    private String minute;

    public String getDistance() {
        return distance;
    }

    public String getCalorie() {
        return calorie;
    }

    public String getMinute() {
        return minute;
    }
}
