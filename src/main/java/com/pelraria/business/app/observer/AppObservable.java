package com.pelraria.business.app.observer;

import com.pelraria.business.app.event.AppEvent;

import java.util.Observable;

/**
 * The app-wide event bus. Every post method sends one {@link AppEvent} to all observers,
 * synchronously on the calling thread.
 */
public class AppObservable extends Observable {

    private static final AppObservable INSTANCE = new AppObservable();

    private AppObservable() {
    }

    public static AppObservable getInstance() {
        return INSTANCE;
    }

    /**
     * The changed flag stays set: it is shared, so with it cleared, of two threads posting at once
     * one could find the flag cleared by the other and drop its event.
     */
    @Override
    protected synchronized void clearChanged() {
    }

    public void notifyEvent(int type) {
        notifyEvent(type, null);
    }

    public void notifyEvent(int type, Object data) {
        setChanged();
        notifyObservers(new AppEvent(type, data));
    }

    public void notifyChange(int type) {
        notifyEvent(type, null);
    }

    public void notifyChanged(int type) {
        notifyEvent(type, null);
    }

    public void post(int type) {
        notifyEvent(type, null);
    }

    public void sendEvent(int type) {
        notifyEvent(type, null);
    }

    public void postEvent(int type, Object data) {
        notifyEvent(type, data);
    }
}
