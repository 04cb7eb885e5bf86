/*
 * Gives this maker's settings screens as (package, activity) pairs in the order they are tried.
 * Each call builds new lists, so a caller may change one without touching later results.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Huawei EMUI: the phone manager's start-up management, then its power screen.
 */
public class HuaweiLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        // Two screens with class names come before the pair without a class, so the package's own
        // screen is tried last.
        entries.add(new Pair<>("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity"));
        entries.add(new Pair<>("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"));
        entries.add(new Pair<>("com.huawei.systemmanager", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.huawei.systemmanager", "com.huawei.systemmanager.power.ui.HwPowerManagerActivity"));
        return entries;
    }
}
