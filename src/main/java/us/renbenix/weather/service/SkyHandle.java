/*
 * Builds a path-style forecast URL for a coordinate request. The key is followed by one path
 * segment holding latitude, longitude and the local date-time, then a units query parameter. The
 * public static entry point delegates to a private nested parser.
 */
package us.renbenix.weather.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.renbenix.weather.request.LatLngRequest;

public final class SkyHandle {
    public static final String API_KEY = "YOUR_FORECAST_IO_API_KEY";

    public static String parseUriByLatLng(LatLngRequest request) {
        return LatLngParse.parseUri(request);
    }

    private static class LatLngParse {
        private static final String URI = "https://api.forecast.io/forecast/";
        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

        public static String parseUri(LatLngRequest request) {
            long time = request.getTime();
            Date date = new Date(time);
            double lat = request.getLatitude();
            double lng = request.getLongitude();
            StringBuilder requestContentBuilder = new StringBuilder();
            requestContentBuilder.append(lat);
            requestContentBuilder.append(",");
            requestContentBuilder.append(lng);
            requestContentBuilder.append(",");
            // The time is rendered in the default zone as yyyy-MM-ddTHH:mm:ss, with no zone offset
            // appended.
            requestContentBuilder.append(dateFormat.format(date));

            StringBuilder paramsBuilder = new StringBuilder();
            paramsBuilder.append("units=");
            paramsBuilder.append(request.getUnits());

            try {
                // The whole coordinate/time segment is form-encoded, so commas become %2C and
                // colons %3A, while the key and the units value are inserted as they are.
                return URI + API_KEY + "/" + URLEncoder.encode(requestContentBuilder.toString(), "UTF-8") + "?" + paramsBuilder.toString();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Reached only when UTF-8 encoding raises an exception; callers then receive null.
            return null;
        }
    }
}
