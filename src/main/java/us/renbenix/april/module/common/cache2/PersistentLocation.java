/*
 * Value object pairing coordinates with a city name and a cacheIndex. Equality and hashing use
 * only the coordinates, so entries for one point with different cities are equal.
 */
package us.renbenix.april.module.common.cache2;

public class PersistentLocation {
    /**
     * Not set by the constructor, so it starts at 0 until setCacheIndex, which returns this for
     * chaining.
     */
    private int cacheIndex;

    private double latitude;
    private double longitude;

    private String city;

    public PersistentLocation(double latitude, double longitude, String city) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
    }

    public int getCacheIndex() {
        return cacheIndex;
    }

    public PersistentLocation setCacheIndex(int cacheIndex) {
        this.cacheIndex = cacheIndex;
        return this;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    /**
     * Equal when both coordinates match exactly under Double.compare, which treats 0.0 and -0.0 as
     * different. city and cacheIndex are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistentLocation that = (PersistentLocation) o;

        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Each coordinate is folded from its 64 raw bits to 32 and combined with 31. Because
        // equals compares the same raw values, equal objects hash alike; e.g. 0.0 and -0.0 differ
        // in both.
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        // The city is printed under the label location.
        return "PersistentLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", location='" + city + '\'' +
                '}';
    }
}
