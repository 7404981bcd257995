/*
 * Setter-only holder of the place; YahooWeather fills the city and coordinates, and the
 * coordinates stay 0 when the answer has no item.
 */
package us.renbenix.weather.data.base;

/**
 * Place a weather belongs to.
 */
public class Location {
    private double latitude;
    private double longitude;
    private String city;

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
