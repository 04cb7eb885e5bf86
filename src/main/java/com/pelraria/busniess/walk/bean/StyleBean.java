/*
 * Holds the reward-dialog style codes that Gson reads from the style endpoint's JSON reply, one
 * int per dialog. Each private field is exposed through its own getter. The class has no setters,
 * so the values are set only by deserialization.
 */
package com.pelraria.busniess.walk.bean;

/**
 * The reward-dialog styles of the style endpoint (Gson; the field names are the JSON keys).
 */
public class StyleBean {

    /**
     * Gson matches each field to the JSON key of exactly the same name, so renaming a field stops
     * it from being filled. A key that is absent from the reply leaves its field at 0.
     */
    private int rewardVideoStyle;
    private int diaStyle;
    private int afterVideoFullScreenDialogStyle;
    private int popStepFullScreenDialogStyle;
    private int popTaskFullScreenDialogStyle;
    private int moveEveryDayBigFullScreenDialogStyle;
    private int signFullScreenDialogStyle;
    private int commonDia1Style;
    private int commonDia2Style;
    private int popgetpintDiaStyle;
    private int poplxsyDiaStyle;
    private int popddktDiaStyle;
    private int popmrydDiaStyle;
    private int cjfhDiaStyle;
    private int xrflDiaStyle;
    private int commonDia3Style;
    private int commonDia4Style;
    private int commonDia5Style;

    public int getRewardVideoStyle() {
        return rewardVideoStyle;
    }

    public int getDiaStyle() {
        return diaStyle;
    }

    public int getAfterVideoFullScreenDialogStyle() {
        return afterVideoFullScreenDialogStyle;
    }

    public int getPopStepFullScreenDialogStyle() {
        return popStepFullScreenDialogStyle;
    }

    public int getPopTaskFullScreenDialogStyle() {
        return popTaskFullScreenDialogStyle;
    }

    public int getMoveEveryDayBigFullScreenDialogStyle() {
        return moveEveryDayBigFullScreenDialogStyle;
    }

    public int getSignFullScreenDialogStyle() {
        return signFullScreenDialogStyle;
    }

    public int getCommonDia1Style() {
        return commonDia1Style;
    }

    public int getCommonDia2Style() {
        return commonDia2Style;
    }

    public int getPopgetpintDiaStyle() {
        return popgetpintDiaStyle;
    }

    public int getPoplxsyDiaStyle() {
        return poplxsyDiaStyle;
    }

    public int getPopddktDiaStyle() {
        return popddktDiaStyle;
    }

    public int getPopmrydDiaStyle() {
        return popmrydDiaStyle;
    }

    /**
     * Gson maps by field, not by getter. The capitals in this getter's name differ from its
     * field's, but the getter still returns that field.
     */
    public int getCJFHDiaStyle() {
        return cjfhDiaStyle;
    }

    public int getXRFLDiaStyle() {
        return xrflDiaStyle;
    }

    public int getCommonDia3Style() {
        return commonDia3Style;
    }

    public int getCommonDia4Style() {
        return commonDia4Style;
    }

    public int getCommonDia5Style() {
        return commonDia5Style;
    }
}
