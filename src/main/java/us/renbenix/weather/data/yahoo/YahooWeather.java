/*
 * Maps the weather channel object that Gson reads into the shared Weather. parseWeather reads the
 * units first so every temperature passes through toC, builds the daily forecasts, then derives
 * the current forecast from the condition plus the first day's extremes. parseSky turns free text
 * into a Sky by keyword, and the nested classes only mirror the JSON.
 */
package us.renbenix.weather.data.yahoo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.tools.UnitsTools;

/**
 * The "channel" object of the answer; Fahrenheit values are turned into Celsius.
 */
public class YahooWeather {
    private UnitsInfo units;
    private Place location;
    private Item item;

    public Weather parseWeather() {
        // Fahrenheit applies only when a units object says F in either case; with no units the
        // numbers pass unchanged. Either way the result is labelled Units.SI below.
        boolean fahrenheit = units != null && "F".equalsIgnoreCase(units.temperature);
        Weather weather = new Weather();
        Location place = new Location();
        // Without an item the weather has no forecast and no forecasts list, and the coordinates
        // stay 0.
        if (location != null) place.setCity(location.city);
        if (item != null) {
            place.setLatitude(item.lat);
            place.setLongitude(item.lng);
            ArrayList<Forecast> forecasts = new ArrayList<Forecast>();
            if (item.forecast != null) {
                for (Day day : item.forecast) {
                    forecasts.add(day.parse(fahrenheit));
                }
            }
            if (item.condition != null) {
                Forecast forecast = new Forecast();
                forecast.setSky(parseSky(item.condition.text));
                forecast.setText(item.condition.text);
                forecast.setTemperature(toC(item.condition.temp, fahrenheit));
                // The current forecast borrows today's extremes from the first daily entry,
                // already converted; with no days they stay 0.
                if (!forecasts.isEmpty()) {
                    forecast.setTemperatureLow(forecasts.get(0).getTemperatureLow());
                    forecast.setTemperatureHigh(forecasts.get(0).getTemperatureHigh());
                }
                weather.setForecast(forecast);
            }
            weather.setForecasts(forecasts);
        }
        weather.setLocation(place);
        weather.setUnits(Units.SI);
        return weather;
    }

    private static double toC(double value, boolean fahrenheit) {
        return fahrenheit ? UnitsTools.fToC(value) : value;
    }

    private static Sky parseSky(String text) {
        // Locale.US keeps lower-casing independent of the device language; null text becomes
        // empty, which matches nothing and gives UNKNOWN.
        String t = text == null ? "" : text.toLowerCase(Locale.US);
        // Checks run in order and the first hit wins: "Mixed Rain and Snow" is SLEET, "Snow
        // Showers" is SNOW, "Partly Cloudy" is PARTLY_CLOUDY_DAY rather than CLOUDY, "Mostly
        // Sunny" is CLEAR_DAY and "Windy" is UNKNOWN.
        if (t.contains("sleet") || t.contains("mixed")) return Sky.SLEET;
        if (t.contains("snow")) return Sky.SNOW;
        if (t.contains("rain") || t.contains("shower") || t.contains("thunder") || t.contains("drizzle")) return Sky.RAIN;
        if (t.contains("fog") || t.contains("haze") || t.contains("mist")) return Sky.FOG;
        if (t.contains("partly")) return Sky.PARTLY_CLOUDY_DAY;
        if (t.contains("cloud")) return Sky.CLOUDY;
        if (t.contains("sun") || t.contains("clear") || t.contains("fair")) return Sky.CLEAR_DAY;
        return Sky.UNKNOWN;
    }

    private static class UnitsInfo {
        private String temperature;
    }

    private static class Place {
        private String city;
    }

    private static class Item {
        private double lat;
        /**
         * The JSON key is long, a Java keyword, so the field takes another name and the annotation
         * maps it.
         */
        @com.google.gson.annotations.SerializedName("long")
        private double lng;
        private Condition condition;
        private List<Day> forecast;
    }

    private static class Condition {
        private double temp;
        private String text;
    }

    private static class Day {
        private double high;
        private double low;
        private String text;

        /**
         * Daily entries get sky, text and converted extremes, but no temperature or date.
         */
        private Forecast parse(boolean fahrenheit) {
            Forecast forecast = new Forecast();
            forecast.setSky(parseSky(text));
            forecast.setText(text);
            forecast.setTemperatureLow(toC(low, fahrenheit));
            forecast.setTemperatureHigh(toC(high, fahrenheit));
            return forecast;
        }
    }
}
