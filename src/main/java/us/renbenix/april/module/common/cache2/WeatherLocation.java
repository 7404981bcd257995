/*
 * Pairs a Weather with a PGLocation for LocationWeatherManager results; the no-argument
 * constructor leaves both null, and nothing here can set them afterwards.
 */
package us.renbenix.april.module.common.cache2;

import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.data.base.Weather;

/**
 * 位置天气信息
 */
public class WeatherLocation {
    private Weather weather;
    private PGLocation location;

    public WeatherLocation() {
    }

    public WeatherLocation(Weather weather, PGLocation location) {
        this.weather = weather;
        this.location = location;
    }

    public Weather getWeather() {
        return weather;
    }

    public PGLocation getLocation() {
        return location;
    }
}
