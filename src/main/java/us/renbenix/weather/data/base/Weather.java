/*
 * Result type shared by the service parsers: forecast is the current weather, forecasts the later
 * days, and units the label of every number.
 */
package us.renbenix.weather.data.base;

import java.util.List;

/**
 * Weather of one place: the current forecast, the later ones and the units of their numbers.
 */
public class Weather {
    private Location location;
    /**
     * Stays null when YahooWeather gets no current condition; FremiumWeather.parseWeather rejects
     * a weather without it.
     */
    private Forecast forecast;
    private List<Forecast> forecasts;
    private Units units;

    public void setLocation(Location location) {
        this.location = location;
    }

    public Forecast getForecast() {
        return forecast;
    }

    public void setForecast(Forecast forecast) {
        this.forecast = forecast;
    }

    public void setForecasts(List<Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }
}
