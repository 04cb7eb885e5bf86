package lib.location.core.region;

/**
 * An administrative region by name: province, city and district (the county, "country" in the
 * server's words); the region code is empty when unknown.
 */
public class Region {
    private final String province;
    private final String city;
    private final String district;
    private final String regionCode;

    public Region(String province, String city, String district, String regionCode) {
        this.province = province;
        this.city = city;
        this.district = district;
        this.regionCode = regionCode;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    /** The same as the district. */
    public String getCountry() {
        return district;
    }

    public String getRegionCode() {
        return regionCode;
    }
}
