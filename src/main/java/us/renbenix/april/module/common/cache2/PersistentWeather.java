/*
 * Holds one weather record as stored in the "weather" table: a timestamp, coordinates, the weather
 * text and the row id set after insert or load. Equality and hashing use only time and
 * coordinates, so a cache can look an entry up with a key whose weather text is null and whose id
 * is unset.
 */
package us.renbenix.april.module.common.cache2;

/**
 * 代表持久化到数据库的天气
 */
public class PersistentWeather {
    /**
     * Row _id; 0 until setId runs, and left out of equals and hashCode.
     */
    private int id;
    private long time;
    private double latitude;
    private double longitude;
    private String weather;

    public PersistentWeather() {
    }

    public PersistentWeather(long time, double latitude, double longitude, String weather) {
        this.time = time;
        this.latitude = latitude;
        this.longitude = longitude;
        this.weather = weather;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns this so a row can be built and tagged in one expression, as the store's readWeather
     * does.
     */
    public PersistentWeather setId(int id) {
        this.id = id;
        return this;
    }

    public long getTime() {
        return time;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getWeather() {
        return weather;
    }

    /**
     * Equal when time, latitude and longitude match; the weather text is ignored. Double.compare
     * treats NaN as equal to NaN and 0.0 as different from -0.0.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PersistentWeather that = (PersistentWeather) o;

        if (time != that.time) return false;
        if (Double.compare(that.latitude, latitude) != 0) return false;
        return Double.compare(that.longitude, longitude) == 0;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Folds the 64-bit time into an int by XOR of its high and low halves; the doubles are
        // folded the same way from their bit patterns, consistent with the Double.compare rule in
        // equals.
        result = (int) (time ^ (time >>> 32));
        temp = Double.doubleToLongBits(latitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(longitude);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "PersistentWeather{" +
                "time=" + time +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", weather='" + weather + '\'' +
                '}';
    }
}
