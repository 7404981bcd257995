/*
 * Feeds TextFormatter and WeatherIcons a weather parsed from a sample service response, a location
 * and fixed dates. It checks what each pattern letter expands to, how Chinese dates spell their
 * numbers, and the fallbacks used when data is missing.
 */
package us.renbenix.april.module.image;

import android.app.Application;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Locale;

import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.data.fremium.FremiumWeather;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TextFormatterTest {
    /**
     * Sample response with its temperatures as strings. The high of 27.5 shows rounding in the
     * output, and weather code 116 comes with the description "Partly cloudy".
     */
    private static final String BODY = "{\"data\":{\"request\":[{\"type\":\"LatLon\",\"query\":\"Lat 31.23 and Lon 121.47\"}],"
            + "\"current_condition\":[{\"weatherCode\":\"116\",\"temp_C\":\"22\",\"weatherDesc\":[{\"value\":\"Partly cloudy\"}]}],"
            + "\"weather\":[{\"date\":\"2015-06-01\",\"maxtempC\":\"27.5\",\"mintempC\":\"16\"}]}}";

    /** A weather as the service gives it, after its trip through the cache's JSON. */
    private Weather storedWeather() {
        // Parses the service format and then round-trips it through Gson as a plain Weather, so
        // the formatter sees the shape read back from a cache.
        Weather weather = new Gson().fromJson(BODY, FremiumWeather.class).parseWeather();
        return new Gson().fromJson(new Gson().toJson(weather), Weather.class);
    }

    @Test
    public void textsAndIconOfAStoredWeather() throws Exception {
        Weather weather = storedWeather();
        // Traced from the output: l gives the low 16, h gives the high 27.5 rounded to 28, u gives
        // °C, and s gives the sky in lower case with "day". The "~" and the space stay as
        // literals.
        assertEquals("16~28°C partly cloudy day", TextFormatter.formatWeather(weather, "l~hu s"));
        // An empty style gives the "weather_" prefix, and "metro" gives the "metro_" prefix, for
        // the same sky.
        assertEquals("weather_partly-cloudy-day.png", WeatherIcons.getWeatherDrawableName("", weather.getForecast().getSky()));
        assertEquals("metro_partly-cloudy-day.png", WeatherIcons.getWeatherDrawableName("metro", weather.getForecast().getSky()));

        PGLocation location = new PGLocation("location");
        location.setCity("Shanghai");
        location.setStreet("Nanjing Road");
        // "ci" expands to the city and "st" to the street, with the ", " between them kept.
        assertEquals("Shanghai, Nanjing Road", TextFormatter.formatLocation(location, "ci, st"));

        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-06-11 10:00");
        assertEquals("2015.06.11", TextFormatter.formatDate(date, "yyyy.MM.dd"));
        // A "zh:" prefix spells the month and day in Chinese numerals: June 11.
        assertEquals("六月十一日", TextFormatter.formatDate(date, "zh:M月d日"));
    }

    @Test
    public void chineseDatesReadTheirZeros() throws Exception {
        java.util.Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2015-04-15 10:00");
        // D is the day of the year: 31+28+31+15 = 105 for April 15, 2015. The zero inside 105 is
        // read out, and minutes "00" become a single zero.
        assertEquals("第一百零五天十点零分", TextFormatter.formatDate(date, "zh:第D天H点mm分"));
        date = new SimpleDateFormat("yyyy-MM-dd").parse("2015-04-30");
        // Thirty is spelt without a trailing zero.
        assertEquals("四月三十日", TextFormatter.formatDate(date, "zh:M月d日"));
    }

    @Test
    public void missingPartsFallBack() {
        // An empty Weather still formats, giving a low of 0 and a high of 30.
        assertEquals("0-30", TextFormatter.formatWeather(new Weather(), "l-h"));
        PGLocation location = new PGLocation("location");
        location.setStreet("Nanjing Road");
        // With no city, the city is dropped together with its ", " separator.
        assertEquals("Nanjing Road", TextFormatter.formatLocation(location, "ci, st"));
        location.setStreet("");
        // With both city and street empty, the text falls back to the default locale's country
        // name.
        assertEquals(Locale.getDefault().getDisplayCountry(), TextFormatter.formatLocation(location, "ci, st"));
    }
}
