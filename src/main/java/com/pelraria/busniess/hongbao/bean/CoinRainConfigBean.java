package com.pelraria.busniess.hongbao.bean;

/**
 * The coin-rain config (Gson): seconds until the next rain.
 */
public class CoinRainConfigBean {

    private long cut_down_time;

    public long getCut_down_time() {
        return cut_down_time;
    }

    public void setCut_down_time(long cutDownTime) {
        this.cut_down_time = cutDownTime;
    }
}
