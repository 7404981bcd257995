/*
 * Gson target for one day, not the base Weather; the date and temperatures stay strings, and the
 * hours sit in hourly.
 */
package us.renbenix.weather.data.fremium;

import java.util.List;

/**
 * Element of "weather": one day with its extremes and hours.
 */
public class Weather {
    private String date;
    private String maxtempC;
    private String mintempC;
    private List<Hourly> hourly;

    public String getDate() {
        return date;
    }

    public String getMaxtempC() {
        return maxtempC;
    }

    public String getMintempC() {
        return mintempC;
    }

    public List<Hourly> getHourly() {
        return hourly;
    }
}
