package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.List;

/**
 * A phone maker's settings screens, each a pair (package, activity class); an empty class means
 * the package's own launch screen. AppLauncher tries them in order.
 */
public interface VendorLauncher {

    /** Screens that let the app start itself and run in the background. */
    List<Pair> getPermissionEntries();

    /** Other screens (battery / background power). */
    List<Pair> getExtraEntries();
}
