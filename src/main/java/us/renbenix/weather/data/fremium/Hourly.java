/*
 * Gson target for one hour, with values kept as strings as in the answer and weatherDesc holding
 * the sky in words.
 */
package us.renbenix.weather.data.fremium;

import java.util.List;

/**
 * Element of "hourly" of a day: the weather at one hour.
 */
public class Hourly {
    private String weatherCode;
    private String tempC;
    private String windspeedKmph;
    private String winddirDegree;
    private String pressure;
    private String visibility;
    private List<WeatherDesc> weatherDesc;

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getTempC() {
        return tempC;
    }

    public String getWindspeedKmph() {
        return windspeedKmph;
    }

    public String getWinddirDegree() {
        return winddirDegree;
    }

    public String getPressure() {
        return pressure;
    }

    public String getVisibility() {
        return visibility;
    }

    public List<WeatherDesc> getWeatherDesc() {
        return weatherDesc;
    }
}
