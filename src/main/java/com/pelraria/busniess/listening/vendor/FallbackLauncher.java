package com.pelraria.busniess.listening.vendor;

import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

/**
 * Any other maker: no known screens, so AppLauncher opens the app's system settings page and
 * reports the extra settings as not available.
 */
public class FallbackLauncher implements VendorLauncher {

    @Override
    public List<Pair> getPermissionEntries() {
        return new ArrayList<>();
    }

    @Override
    public List<Pair> getExtraEntries() {
        return new ArrayList<>();
    }
}
