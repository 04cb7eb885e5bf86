package com.pelraria.busniess.walk.callback;

/**
 * Told each time the step count changes; step is the new total of today.
 */
public interface StepNumberListener {

    void onStepChanged(String todayStep, int step);
}
