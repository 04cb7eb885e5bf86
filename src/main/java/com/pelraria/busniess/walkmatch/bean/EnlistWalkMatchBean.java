package com.pelraria.busniess.walkmatch.bean;

/**
 * The timeline of an enlistment (Gson): when it was made, the race day and the payout day.
 */
public class EnlistWalkMatchBean {

    private String tdy_time_str;
    private String tmr_time_str;
    private String dat_time_str;

    public String getTdy_time_str() {
        return tdy_time_str;
    }

    public String getTmr_time_str() {
        return tmr_time_str;
    }

    public String getDat_time_str() {
        return dat_time_str;
    }
}
