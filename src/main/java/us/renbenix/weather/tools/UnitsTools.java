/*
 * Converts Unix seconds to a Date and Fahrenheit to Celsius, for example 212 F to 100 C.
 */
package us.renbenix.weather.tools;

import java.util.Date;

public class UnitsTools {
    public static Date secondsToDate(long secondsLong) {
        return new Date(secondsLong * 1000);
    }

    public static double fToC(double f) {
        return (f - 32) / 1.8;
    }
}
