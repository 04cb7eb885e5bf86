package com.fenvenex.shadow.mediation.api;

/**
 * Makes a new {@link SplashSource} for each splash.
 */
public interface SplashSourceFactory {
    SplashSource createSource();
}
