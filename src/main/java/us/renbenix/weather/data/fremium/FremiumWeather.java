package us.renbenix.weather.data.fremium;

/**
 * Top level of the service's answer: {"data": {...}}.
 */
public class FremiumWeather {
    private Data data;

    public us.renbenix.weather.data.base.Weather parseWeather() {
        return data.parseWeather();
    }
}
