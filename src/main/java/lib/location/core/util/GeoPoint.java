package lib.location.core.util;

/**
 * A position in degrees, and when it was found (ms since the epoch).
 */
public class GeoPoint {
    public float latitude;
    public float longitude;
    public long time;

    public GeoPoint(float latitude, float longitude, long time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
    }
}
