package com.pelraria.busniess.taskcenter.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One day of the sign-in strip (Gson). localSignType is the server's day kind ("icon"): -1 a
 * placeholder, 1 missed, 4 signed, 5 signed box day, 6 today to sign or a day to come, 7 a box
 * day to come.
 */
public class TaskCenterSignItemBean {

    private transient int index;
    @SerializedName("icon")
    private int localSignType;
    private String rewardnum;
    private int day;
    private String date;
    private String signver;
    private String toastMsg;
    private int extrarate;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLocalSignType() {
        return localSignType;
    }

    public void setLocalSignType(int localSignType) {
        this.localSignType = localSignType;
    }

    public String getRewardnum() {
        return rewardnum;
    }

    public void setRewardnum(String rewardnum) {
        this.rewardnum = rewardnum;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public String getDate() {
        return date;
    }

    public String getSignver() {
        return signver;
    }

    public String getToastMsg() {
        return toastMsg;
    }

    public int getExtrarate() {
        return extrarate;
    }
}
