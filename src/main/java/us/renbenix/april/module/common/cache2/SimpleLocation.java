/*
 * Time-stamped coordinate pair whose time and coordinates the caches copy into lookup keys.
 * Equality compares latitude, longitude and time, using Double.compare for the doubles, and
 * hashCode mixes the same three fields so equal values hash alike.
 */
package us.renbenix.april.module.common.cache2;

public class SimpleLocation implements Cloneable{
    @Override
    public Object clone() {
        // Delegates to copy; Object.clone throws CloneNotSupportedException only for classes that
        // are not Cloneable, and this class is, so a copy comes back.
        return this.copy();
    }

    private double latitude;//纬度
    private double longitude;//经度
    private long time;//时间

    public SimpleLocation(long time, double latitude, double longitude) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public long getTime() {
        return time;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SimpleLocation that = (SimpleLocation) o;

        if (Double.compare(that.latitude, latitude) != 0) return false;
        if (Double.compare(that.longitude, longitude) != 0) return false;
        return time == that.time;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        temp = Double.doubleToLongBits(latitude);
        result = (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (int) (time ^ (time >>> 32));
        return result;
    }


    public SimpleLocation copy(){
        try {
            // A field-by-field copy; all fields are primitives, so nothing is shared with the
            // original.
            return (SimpleLocation)super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "SimpleLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", time=" + time +
                '}';
    }
}
