/*
 * Gives this maker's screens as (package, activity) pairs in the order they are tried, building
 * new lists on each call.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * ZTE: the heart service's auto-run manager, then its clean-up settings.
 */
public class ZteLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // The auto-run manager is tried before the pair without a class; the extra list reuses the
        // same package.
        entries.add(new Pair<>("com.zte.heartyservice", "com.zte.heartyservice.autorun.AppAutoRunManager"));
        entries.add(new Pair<>("com.zte.heartyservice", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.zte.heartyservice", "com.zte.heartyservice.setting.ClearAppSettingsActivity"));
        return entries;
    }
}
