/*
 * Gives this maker's screens as (package, activity) pairs in the order they are tried. The extra
 * screen is in a different package from the permission screens.
 */
package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Lenovo: the security app's background management, then the power settings.
 */
public class LenovoLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        List<Pair> entries = new ArrayList<>();
        entries.add(new Pair<>("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"));
        entries.add(new Pair<>("com.lenovo.security", ""));
        return entries;
    }

    @Override
    public List<Pair> getExtraEntries() {
        List<Pair> entries = new ArrayList<>();
        // The $ marks a nested activity class, which is the form a component name needs for such a
        // class.
        entries.add(new Pair<>("com.lenovo.powersetting", "com.lenovo.powersetting.ui.Settings$HighPowerApplicationsActivity"));
        return entries;
    }
}
