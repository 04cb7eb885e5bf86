package com.fenvenex.shadow.mediation.source;

/**
 * The outcome of a reward video: 1 when the reward is earned, 2 when it is not.
 */
public class AdEvent {
    private final int type;

    public AdEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /** Whether the reward was earned. */
    public boolean isSuccess() {
        return type == 1;
    }
}
