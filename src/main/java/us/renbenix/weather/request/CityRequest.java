/*
 * Request whose city YahooHandle.parseUriByCity places in its query.
 */
package us.renbenix.weather.request;

/**
 * Weather by city name.
 */
public class CityRequest extends Request {
    private String city;

    public String getCity() {
        return city;
    }
}
