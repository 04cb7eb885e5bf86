/*
 * Stand-in for the V5KF customer-service SDK (com.v5kf.client), which can't be had here: only the
 * members the app calls. c is the SDK's init listener under its shipped (obfuscated) name.
 */
package com.v5kf.client.lib.a;

/** Told how V5ClientAgent's init went: a on success, b on failure, each with a message. */
public interface c {

    void a(String message);

    void b(String message);
}
