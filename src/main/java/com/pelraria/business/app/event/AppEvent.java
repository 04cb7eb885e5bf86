package com.pelraria.business.app.event;

/**
 * One event of the app-wide bus {@link com.pelraria.business.app.observer.AppObservable}: an int
 * type and an optional payload. Observers receive it as the {@code arg} of
 * {@code Observer.update(Observable, Object)}.
 */
public class AppEvent {

    private int type;
    private Object data;

    public AppEvent() {
    }

    public AppEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    public void setEventType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * Same as {@link #getType()}.
     */
    public int getCode() {
        return type;
    }

    public Object getData() {
        return data;
    }
}
