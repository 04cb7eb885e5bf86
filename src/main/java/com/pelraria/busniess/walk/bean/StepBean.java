package com.pelraria.busniess.walk.bean;

/**
 * One reading of the step-counter sensor: its total since boot and the seconds since boot when it
 * was taken.
 */
public class StepBean {

    public int stepCount;
    public long elapsedSeconds;
}
