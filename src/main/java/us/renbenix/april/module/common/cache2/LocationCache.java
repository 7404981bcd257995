/*
 * Holds the last PGLocation in memory and mirrors it as Gson JSON under one key of the
 * "cache_location" SharedPreferences. attach must run before saveLocation, because preferences are
 * reached through the stored Context; attach also reloads the saved value.
 */
package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import us.renbenix.common.log.Logger;
import us.renbenix.location.data.PGLocation;

/**
 * 位置缓存
 */
public class LocationCache {
    private Context context;
    private PGLocation location;

    public LocationCache() {
    }

    public void attach(Context context) {
        this.context = context;
        // A missing key gives null through Gson, and unreadable JSON is caught, so both end as no
        // location.
        location = loadLocation();
    }

    public boolean hasLocation() {
        return location != null;
    }

    public void saveLocation(PGLocation location) {
        // Saving null clears memory but leaves the stored JSON, so the next attach restores the
        // older location.
        this.location = location;
        cacheLocation(location);
    }

    public PGLocation getLocation() {
        return location;
    }

    private PGLocation loadLocation() {
        try {
            String loc = getPreferences().getString("cache_key", null);
            return new Gson().fromJson(loc, PGLocation.class);
        } catch (Exception e) {
            return null;
        }
    }

    private void cacheLocation(PGLocation location) {
        if (location == null) {
            Logger.info("LocationCache :cacheLocation: location is null");
        } else {
            String json = new Gson().toJson(location);
            SharedPreferences.Editor editor = getPreferences().edit();
            editor.putString("cache_key", json);
            // apply writes in the background; the in-memory field is already updated.
            editor.apply();
        }
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("cache_location", Context.MODE_PRIVATE);
    }
}
