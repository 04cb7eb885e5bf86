/*
 * Gives one maker's screens as (package, activity) pairs in the order they are tried, building new
 * lists on each call.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Xiaomi MIUI: the security centre's auto-start list, then the power keeper.
 */
public class VendorLauncherDefault implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // The named auto-start screen comes first, and the pair without a class in the same
        // package follows it as the fallback.
        entries.add(new Pair<>("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
        entries.add(new Pair<>("com.miui.securitycenter", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity"));
        return entries;
    }
}
