/*
 * Mutable holder for one forecast that the parsers fill through setters; temperatures are doubles
 * labelled by the enclosing Weather's units.
 */
package us.renbenix.weather.data.base;

import java.util.Date;

/**
 * One forecast: sky, temperatures, wind, pressure and visibility at a date.
 */
public class Forecast {
    /**
     * Chosen by Sky.fromValue or by YahooWeather's text matching.
     */
    private Sky sky;
    /**
     * YahooWeather sets this only for the current condition, and its daily entries carry only low
     * and high; DataPoint.parseForecast copies all three.
     */
    private double temperature;
    private double temperatureLow;
    private double temperatureHigh;
    private double windSpeed;
    private double windDirection;
    private double pressure;
    private double visibility;
    private String text;
    /**
     * Left null by YahooWeather; DataPoint fills it from its time.
     */
    private Date date;

    public Sky getSky() {
        return sky;
    }

    public void setSky(Sky sky) {
        this.sky = sky;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getTemperatureLow() {
        return temperatureLow;
    }

    public void setTemperatureLow(double temperatureLow) {
        this.temperatureLow = temperatureLow;
    }

    public double getTemperatureHigh() {
        return temperatureHigh;
    }

    public void setTemperatureHigh(double temperatureHigh) {
        this.temperatureHigh = temperatureHigh;
    }

    public void setWindSpeed(double windSpeed) {
        this.windSpeed = windSpeed;
    }

    public void setWindDirection(double windDirection) {
        this.windDirection = windDirection;
    }

    public void setPressure(double pressure) {
        this.pressure = pressure;
    }

    public void setVisibility(double visibility) {
        this.visibility = visibility;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setDate(Date date) {
        this.date = date;
    }
}
