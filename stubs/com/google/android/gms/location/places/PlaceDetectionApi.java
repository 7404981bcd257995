// Stand-in for Google Places' current place: the device's fix (LocationManager) and its address (Geocoder).
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class PlaceDetectionApi {

    /**
     * The place is looked up off the main thread and handed to the callback on it; with no fix the
     * buffer is empty.
     */
    public PendingResult<PlaceLikelihoodBuffer> getCurrentPlace(final GoogleApiClient client, PlaceFilter filter) {
        // The filter is ignored and the buffer holds at most one candidate, built from the newest
        // last-known fix and the geocoder, where Places asks its servers and can return several.
        return new PendingResult<PlaceLikelihoodBuffer>() {
            @Override
            public void setResultCallback(final ResultCallback<? super PlaceLikelihoodBuffer> callback) {
                new Thread() {
                    @Override
                    public void run() {
                        final PlaceLikelihoodBuffer buffer = new PlaceLikelihoodBuffer(currentPlace(client.getContext()));
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(buffer);
                            }
                        });
                    }
                }.start();
            }
        };
    }

    private static Place currentPlace(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
        }
        if (best == null) return null;
        String address = "";
        try {
            List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) address = addressLine(addresses.get(0));
        } catch (Exception e) {
            address = "";
        }
        return new Place(address, new LatLng(best.getLatitude(), best.getLongitude()));
    }

    /**
     * "street, city, state zip, country" when the geocoder gives no full line.
     */
    private static String addressLine(Address a) {
        if (a.getMaxAddressLineIndex() >= 0 && !TextUtils.isEmpty(a.getAddressLine(0))) return a.getAddressLine(0);
        String state = (a.getAdminArea() == null ? "" : a.getAdminArea())
                + (a.getPostalCode() == null ? "" : " " + a.getPostalCode());
        List<String> parts = new ArrayList<String>();
        for (String part : new String[]{a.getThoroughfare(), a.getLocality(), state.trim(), a.getCountryName()}) {
            if (!TextUtils.isEmpty(part)) parts.add(part);
        }
        return TextUtils.join(", ", parts);
    }
}
