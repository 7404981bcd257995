/*
 * Plain request data with a toString for logging that includes the inherited units.
 */
package us.renbenix.weather.request;

/**
 * Weather at a position and time; a request whose time is never set asks for now.
 */
public class LatLngRequest extends Request {
    private double latitude;
    private double longitude;
    /**
     * Milliseconds, stamped when the request is built, so a request kept and sent later still
     * carries its creation time unless setTime is called.
     */
    private long time = System.currentTimeMillis();

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "LatLngRequest{latitude=" + latitude + ", longitude=" + longitude + ", time=" + time
                + ", units=" + getUnits() + '}';
    }
}
