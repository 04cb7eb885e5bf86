package com.pelraria.busniess.hongbao.bean;

/**
 * A settled coin rain (Gson): the coins credited.
 */
public class CoinRainRewardBean {

    private int bonus;

    public int getBonus() {
        return bonus;
    }
}
