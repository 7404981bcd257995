// Stand-in for the Baidu location SDK's fix: type code, position and city.
package com.baidu.location;

public class BDLocation {
    public static final int TypeGpsLocation = 61;
    public static final int TypeCriteriaException = 62;
    public static final int TypeNetWorkLocation = 161;

    private final int type;
    private final double latitude;
    private final double longitude;
    private final double altitude;
    private final String city;

    BDLocation(int type, double latitude, double longitude, double altitude, String city) {
        this.type = type;
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
        this.city = city;
    }

    /** Type code: 61 GPS, 161 network, 62 no fix. */
    public int getLocType() {
        return type;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    /** City, or null when no address was asked for or found. */
    public String getCity() {
        return city;
    }
}
