/*
 * Builds the GET URL for a latitude/longitude weather query against a fixed endpoint. The public
 * static entry point hands the request to a private nested parser. That parser appends a query
 * string made of the coordinates, the request time as a yyyy-MM-dd date, and fixed options
 * including the key.
 */
package us.renbenix.weather.service;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import us.renbenix.weather.request.LatLngRequest;

public final class FremiumHandle {
    public static final String API_KEY = "YOUR_WORLDWEATHERONLINE_API_KEY";

    public static String parseUriByLatLng(LatLngRequest request) {
        return LatLngParse.parseUri(request);
    }

    private static class LatLngParse {
        private static final String URI = "http://api.worldweatheronline.com/premium/v1/weather.ashx";
        private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        public static String parseUri(LatLngRequest request) {
            StringBuilder builder = new StringBuilder(URI);
            builder.append("?");
            builder.append(assembledParams(request));
            return builder.toString();
        }

        private static String assembledParams(LatLngRequest request) {
            double lat = request.getLatitude();
            double lng = request.getLongitude();
            long time = request.getTime();
            StringBuilder builder = new StringBuilder();
            builder.append("q=");
            // Doubles are appended with Java's default text form, so very small magnitudes such as
            // 0.0001 appear as 1.0E-4.
            builder.append(lat);
            builder.append(",");
            builder.append(lng);

            // Only one day is requested, for the date computed below.
            builder.append("&num_of_days=1");

            // The request time is taken as milliseconds since the epoch and formatted in the
            // default time zone, so an instant near midnight UTC can map to a different local day.
            Date date = new Date(time);
            String curDate = dateFormat.format(date);
            builder.append("&date=");
            builder.append(curDate);

            builder.append("&format=json");

            builder.append("&key=");
            builder.append(API_KEY);

            //天气精度 24小时
            builder.append("&tp=24");

            builder.append("&cc=yes");
            builder.append("&show_comments=no");
            builder.append("&mca=no");
            return builder.toString();
        }
    }
}
