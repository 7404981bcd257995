/*
 * Gson target for one point of the answer, which parseForecast maps field by field onto the shared
 * Forecast.
 */
package us.renbenix.weather.data.sky;

import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.tools.UnitsTools;

/**
 * The weather at one point in time; a daily point carries its extremes, the others a temperature.
 */
public class DataPoint {
    private long time;       // 秒
    private String icon;     // "rain"
    private String summary;
    private double temperature;
    private double temperatureMin;
    private double temperatureMax;
    private double windSpeed;
    private double windBearing;
    private double pressure;
    private double visibility;

    /**
     * Every temperature field is copied whatever the point's kind, so one the answer leaves out
     * stays at Java's default 0; an icon word that no Sky carries becomes UNKNOWN.
     */
    public Forecast parseForecast() {
        Forecast forecast = new Forecast();
        forecast.setDate(UnitsTools.secondsToDate(time));
        forecast.setSky(Sky.fromValue(icon));
        forecast.setText(summary);
        forecast.setTemperature(temperature);
        forecast.setTemperatureLow(temperatureMin);
        forecast.setTemperatureHigh(temperatureMax);
        forecast.setWindSpeed(windSpeed);
        forecast.setWindDirection(windBearing);
        forecast.setPressure(pressure);
        forecast.setVisibility(visibility);
        return forecast;
    }
}
