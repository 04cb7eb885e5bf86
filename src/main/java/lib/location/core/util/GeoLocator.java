/*
 * Picks the freshest last-known position among the enabled location providers without asking for a
 * new fix. It returns null when both location permissions are denied, when the system offers no
 * location service, when no provider has a fix, or when access is refused.
 */
package lib.location.core.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position (network or GPS); null without the location permission or a
 * fix.
 */
public final class GeoLocator {
    private GeoLocator() {
    }

    public static GeoPoint locate(Context context) {
        if (context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                // The fix with the latest timestamp wins, so a newer network fix is preferred over
                // an older GPS one.
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        // Latitude and longitude are narrowed to float, which holds about seven significant
        // digits; the time stays in milliseconds.
        return best == null ? null : new GeoPoint((float) best.getLatitude(), (float) best.getLongitude(), best.getTime());
    }
}
