package com.pelraria.business.location.bean;

/**
 * Gson bean of the server position answer (posUrl): status 1 means position is set; cache is how
 * long the answer stays valid, in ms, counted from startTime (stamped locally on receipt).
 */
public class ServerLocationInfo {

    private int status;
    private Position position;
    private long startTime;
    private long cache;

    public int getStatus() {
        return status;
    }

    public Position getPosition() {
        return position;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getCache() {
        return cache;
    }

    public static class Position {
        private String province;
        private String city;
        /** The county or district (LocationHelper stores it as the district). */
        private String country;

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }
    }
}
