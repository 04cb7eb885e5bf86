package com.pelraria.busniess.polling.bean;

/**
 * What the poller itself takes from a polling-config reply: the interval of the next requests, in
 * seconds (0 when the reply has none).
 */
public class PollingConfigInfo {

    private int polling_interval;

    public int getPolling_interval() {
        return polling_interval;
    }

    public void setPolling_interval(int polling_interval) {
        this.polling_interval = polling_interval;
    }
}
