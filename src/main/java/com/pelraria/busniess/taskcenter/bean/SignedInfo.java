package com.pelraria.busniess.taskcenter.bean;

/**
 * The answer to a sign-in (Gson): the day's reward and the extra (doubled) part.
 */
public class SignedInfo {

    private int rewardnum;
    private int extranum;

    public int getRewardnum() {
        return rewardnum;
    }

    public int getExtranum() {
        return extranum;
    }
}
