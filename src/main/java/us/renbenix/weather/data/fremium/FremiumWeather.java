/*
 * Root Gson target of the answer; parseWeather turns it into the shared base Weather or throws.
 */
package us.renbenix.weather.data.fremium;

/**
 * Top level of the service's answer: {"data": {...}}.
 */
public class FremiumWeather {
    private Data data;

    /**
     * A body without weather, such as the service's error answer {"data": {"error": [...]}},
     * throws, so the caller reports it as a failure.
     */
    public us.renbenix.weather.data.base.Weather parseWeather() {
        // Written fully qualified because this package has its own Weather class for the "weather"
        // array.
        us.renbenix.weather.data.base.Weather weather = data == null ? null : data.parseWeather();
        if (weather == null || weather.getForecast() == null) {
            throw new IllegalStateException("no weather in the answer");
        }
        return weather;
    }
}
