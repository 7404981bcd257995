/*
 * Holds two PGLocations and a distance the caller supplies; nothing here computes or checks the
 * distance.
 */
package us.renbenix.april.module.common.cache2;

import us.renbenix.location.data.PGLocation;

public class LocationPair {
    private PGLocation first;
    private PGLocation second;
    private double distance;

    public LocationPair(PGLocation first, PGLocation second, double distance) {
        this.first = first;
        this.second = second;
        this.distance = distance;
    }

    public PGLocation getFirst() {
        return first;
    }

    public PGLocation getSecond() {
        return second;
    }

    public double getDistance() {
        return distance;
    }
}
