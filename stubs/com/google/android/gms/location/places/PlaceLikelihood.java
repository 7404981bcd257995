// Stand-in for Google Places' candidate of the current place.
package com.google.android.gms.location.places;

public class PlaceLikelihood {
    private final Place place;

    PlaceLikelihood(Place place) {
        this.place = place;
    }

    public Place getPlace() {
        return place;
    }
}
