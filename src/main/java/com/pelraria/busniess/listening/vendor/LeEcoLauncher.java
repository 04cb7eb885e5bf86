/*
 * Gives this maker's settings screens as (package, activity) pairs in the order they are tried.
 * Both lists are built new on each call.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * LeEco: the security app's auto-boot management, then background apps.
 */
public class LeEcoLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // The named auto-boot screen goes first, before the pair in the same package that has no
        // class.
        entries.add(new Pair<>("com.letv.android.letvsafe", "com.letv.android.letvsafe.AutobootManageActivity"));
        entries.add(new Pair<>("com.letv.android.letvsafe", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.letv.android.letvsafe", "com.letv.android.letvsafe.BackgroundAppManageActivity"));
        return entries;
    }
}
