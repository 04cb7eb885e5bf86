package com.pelraria.busniess.walk.view.bean;

/**
 * A dashboard bubble. A task bubble (type 1-4, config null) holds coins to collect (value; coins
 * is the same field); type 4 exchanges the steps in step. An activity bubble has a config instead.
 */
public class BubbleBean {

    private String id;
    private int type;
    private int value;
    private int step;
    private boolean valueVisible = true;
    private BubbleConfig config;
    private boolean placeholder;

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public int getValue() {
        return value;
    }

    public int getCoins() {
        return value;
    }

    public void setCoins(int coins) {
        this.value = coins;
    }

    public int getStep() {
        return step;
    }

    public int getSteps() {
        return step;
    }

    public boolean isValueVisible() {
        return valueVisible;
    }

    public BubbleConfig getConfig() {
        return config;
    }

    /** A logged-out stand-in bubble, shown before any data. */
    public void setPlaceholder(boolean placeholder) {
        this.placeholder = placeholder;
    }

    public boolean isPlaceholder() {
        return placeholder;
    }
}
