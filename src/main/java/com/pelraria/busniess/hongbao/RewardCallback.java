package com.pelraria.busniess.hongbao;

/**
 * Result of a coin-rain request. Failures are reported through onError, which forwards to
 * onFailure unless overridden; implement either.
 */
public interface RewardCallback<T> {

    void onSuccess(T data);

    default void onError(String message) {
        onFailure(message);
    }

    default void onFailure(String message) {
    }
}
