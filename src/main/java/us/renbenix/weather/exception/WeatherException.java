/*
 * Checked exception that carries only a message describing a weather failure.
 */
package us.renbenix.weather.exception;

public class WeatherException extends Exception {
    public WeatherException(String str) {
        super(str);
    }
}
