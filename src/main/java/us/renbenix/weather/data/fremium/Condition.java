/*
 * Gson target whose fields mirror the JSON keys, temp_C included, with every number kept as a
 * string for the caller to parse.
 */
package us.renbenix.weather.data.fremium;

import java.util.List;

/**
 * Element of "current_condition": the weather observed now.
 */
public class Condition {
    private String weatherCode;
    private String temp_C;
    private String windspeedKmph;
    private String winddirDegree;
    private String pressure;
    private String visibility;
    private List<WeatherDesc> weatherDesc;

    public String getWeatherCode() {
        return weatherCode;
    }

    public String getTemp_C() {
        return temp_C;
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
