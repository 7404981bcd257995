// Stand-in for Google Places' list of current-place candidates.
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Result;

import java.util.ArrayList;
import java.util.List;

public class PlaceLikelihoodBuffer implements Result {
    private final List<PlaceLikelihood> likelihoods = new ArrayList<PlaceLikelihood>();

    /**
     * Holds at most one candidate; Google Places may return several.
     */
    PlaceLikelihoodBuffer(Place place) {
        if (place != null) likelihoods.add(new PlaceLikelihood(place));
    }

    public int getCount() {
        return likelihoods.size();
    }

    public PlaceLikelihood get(int index) {
        return likelihoods.get(index);
    }

    public void release() {
        likelihoods.clear();
    }
}
