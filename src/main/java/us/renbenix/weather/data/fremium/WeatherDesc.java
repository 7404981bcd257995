/*
 * Single-string Gson target for one sky description.
 */
package us.renbenix.weather.data.fremium;

/**
 * Element of "weatherDesc": the sky in words.
 */
public class WeatherDesc {
    private String value;

    public String getValue() {
        return value;
    }
}
