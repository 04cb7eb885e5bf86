/*
 * Gives this maker's screens as (package, activity) pairs in the order they are tried. The
 * permission list covers the start-up screen under several package and class names.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * OPPO ColorOS: the security centre's start-up list, then the power manager.
 */
public class OppoLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // Three candidate start-up screens, two in one package and one in another, are tried
        // before the pair with no class in the first package.
        entries.add(new Pair<>("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
        entries.add(new Pair<>("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity"));
        entries.add(new Pair<>("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"));
        entries.add(new Pair<>("com.coloros.safecenter", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.coloros.oppoguardelf", "com.coloros.powermanager.fuelgaue.PowerUsageModelActivity"));
        return entries;
    }
}
