package lib.location.core.region;

import com.pelraria.business.location.LocationHelper;

/**
 * The user's administrative region, as the app's location (LocationHelper) last found it.
 */
public class RegionProvider {

    public static Region getRegion() {
        LocationHelper location = LocationHelper.getInstance();
        return new Region(location.getProvince(), location.getCity(), location.getDistrict(), "");
    }
}
