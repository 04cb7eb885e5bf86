package com.pelraria.busniess.taskcenter.bean;

/**
 * One day of the sign calendar: its drawing type (1 signed today-style, 2 plain, 4 half, 8 bonus,
 * 16 a box to open), its reward, whether it is a box day and the sign version.
 */
public class SignCalendarBean {

    private int type;
    private int goal;
    private boolean box;
    private String signver;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getGoal() {
        return goal;
    }

    public void setGoal(int goal) {
        this.goal = goal;
    }

    public boolean isBox() {
        return box;
    }

    public void setBox(boolean box) {
        this.box = box;
    }

    public String getSignver() {
        return signver;
    }

    public void setSignver(String signver) {
        this.signver = signver;
    }
}
