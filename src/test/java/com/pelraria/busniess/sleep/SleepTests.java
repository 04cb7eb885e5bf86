package com.pelraria.busniess.sleep;

import com.pelraria.busniess.walk.WalkTests;
import com.pelraria.testing.TestSupport;

import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;

import server.BackendServer;
import server.SleepBook;
import server.Store;

/**
 * Set-up shared by the sleep tests: the walk tests' logged-in start, long music for the shadow player,
 * and Fresco for the star bubbles.
 */
public final class SleepTests {

    private SleepTests() {
    }

    public static Store.Account start() {
        Store.Account account = WalkTests.start();
        // Sleep music is long; the shadow player's looping of a short piece multiplies its events.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
        TestSupport.initFresco();
        return account;
    }

    /** The logged-in account's sleep data on the stand-in. */
    public static SleepBook.Sleeper sleeper() {
        return BackendServer.STORE.sleep.of(WalkTests.TOKEN);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object target, String name) {
        try {
            Field f = target.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(target);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
