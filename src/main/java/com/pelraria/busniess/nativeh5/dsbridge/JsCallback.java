package com.pelraria.busniess.nativeh5.dsbridge;

/**
 * The answer channel of an async bridge call ({@code xAsync(JSONObject, JsCallback)}): what is
 * passed here reaches the page's callback. It may be called more than once (download progress).
 * <p>
 * Callers use several names for the same three things; each default forwards to the base name, so
 * an implementation overrides only {@link #onResult}, {@link #onFailure} and {@link #onComplete}:
 * complete(value) = respond = onData = onResult; complete() = onComplete; onMessage = onFailure.
 */
public interface JsCallback<T> {

    /** An answer with a value. */
    default void onResult(T value) {
    }

    /** A failure, with its message. */
    default void onFailure(String message) {
    }

    /** Done, without a value. */
    default void onComplete() {
    }

    default void complete(T value) {
        onResult(value);
    }

    default void complete() {
        onComplete();
    }

    default void respond(T value) {
        onResult(value);
    }

    default void onData(T value) {
        onResult(value);
    }

    default void onMessage(String message) {
        onFailure(message);
    }
}
