/*
 * Gives this maker's screens as (package, activity) pairs in the order they are tried. The extra
 * screen sits in a package of its own.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Samsung (also used for Smartisan): the smart manager's auto-run list, then battery.
 */
public class SamsungLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.samsung.android.sm_cn", "com.samsung.android.sm.ui.ram.AutoRunActivity"));
        // After the named auto-run screen come two pairs without a class, one for each of two
        // packages, tried in that order.
        entries.add(new Pair<>("com.samsung.android.sm_cn", ""));
        entries.add(new Pair<>("com.samsung.android.sm", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.samsung.android.lool", "com.samsung.android.sm.ui.battery.BatteryActivity"));
        return entries;
    }
}
