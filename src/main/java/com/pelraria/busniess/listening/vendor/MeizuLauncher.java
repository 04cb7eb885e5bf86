/*
 * Gives this maker's screens as (package, activity) pairs in the order they are tried. Every entry
 * in both lists uses the same package.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Meizu Flyme: the phone manager's background management, then its power screen.
 */
public class MeizuLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // The background screen comes first, and the pair after it without a class is the fallback
        // within that package.
        entries.add(new Pair<>("com.meizu.safe", "com.meizu.safe.permission.SmartBGActivity"));
        entries.add(new Pair<>("com.meizu.safe", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.meizu.safe", "com.meizu.safe.powerui.PowerAppPermissionActivity"));
        return entries;
    }
}
