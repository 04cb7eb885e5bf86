package com.pelraria.busniess.walk.view.bean;

/**
 * One stage of the daily step rewards: reaching steps earns coins. status 1 is claimed, 3 is not
 * claimed yet (claimable once the steps are reached).
 */
public class RewardItem {

    private int status;
    private int steps;
    private int coins;

    public int getStatus() {
        return status;
    }

    public int getSteps() {
        return steps;
    }

    public int getCoins() {
        return coins;
    }
}
