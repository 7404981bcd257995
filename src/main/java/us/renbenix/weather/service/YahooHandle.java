/*
 * Builds the request URL for a weather lookup by city name.
 */
package us.renbenix.weather.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.request.CityRequest;

public final class YahooHandle {
    private static final String URI = "https://query.yahooapis.com/v1/public/yql";

    /**
     * Asks for the forecast of the first place with the request's city name, in Celsius for SI.
     */
    public static String parseUriByCity(CityRequest request) {
        // Units.US maps to f; SI or any other value asks for c.
        String unit = request.getUnits() == Units.US ? "f" : "c";
        String query = "select * from weather.forecast where woeid in (select woeid from geo.places(1) where text=\""
                + request.getCity() + "\") and u='" + unit + "'";
        try {
            // The whole query is URL-encoded as one parameter; the catch returns null only if
            // UTF-8 were unsupported, and Java always provides it.
            return URI + "?q=" + URLEncoder.encode(query, "UTF-8") + "&format=json";
        } catch (UnsupportedEncodingException e) {
            return null;
        }
    }
}
