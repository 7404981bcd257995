/*
 * Base of the weather requests; units default to Units.SI, and YahooHandle asks in Fahrenheit only
 * for Units.US.
 */
package us.renbenix.weather.request;

import us.renbenix.weather.data.base.Units;

/**
 * A weather request; the units say how the answer's numbers are labelled.
 */
public abstract class Request {
    private Units units = Units.SI;

    public Units getUnits() {
        return units;
    }

    public void setUnits(Units units) {
        this.units = units;
    }
}
