// Stand-in for Google Places' filter of current-place candidates (null means all).
package com.google.android.gms.location.places;

public class PlaceFilter {
}
