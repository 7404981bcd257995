package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import us.renbenix.common.log.Logger;

/**
 * Keeps the stored locations in memory and mirrors each change to PersistentLocationStore on
 * background tasks. The list stays null until the initial load finishes.
 */
public class PersistentLocationCache {
    List<PersistentLocation> locations;

    PersistentLocationCache() {
    }

    /**
     * Initialize the store before starting the load, because the load task reads through it. Until
     * onPostExecute runs, lookups return null or -1.
     */
    public void init(Context context) {
        PersistentLocationStore.getInstance().init(context);
        new LoadLocationsTask().execute();
    }

    /**
     * Only the upper bound is checked. A negative index reaches List.get and throws.
     */
    public synchronized PersistentLocation getLocationAt(int index) {
        if (locations == null) return null;
        if (index >= locations.size()) return null;
        return locations.get(index);
    }

    /**
     * Builds a key with a null city, so whether a cached entry matches depends on
     * PersistentLocation.equals.
     */
    public synchronized int findIndex(SimpleLocation simpleLocation) {
        double latitude = simpleLocation.getLatitude();
        double longitude = simpleLocation.getLongitude();

        PersistentLocation pl = new PersistentLocation(latitude, longitude, null);
        return indexOf(pl);
    }

    public synchronized int indexOf(PersistentLocation location) {
        if (locations == null) return -1;
        return locations.indexOf(location);
    }

    /**
     * An unknown location gets a new row. A known one reuses the cached row's cache index so the
     * update targets that row. Both writes run asynchronously, after this method returns.
     */
    public synchronized void cacheLocation(PersistentLocation location) {
        if (location == null) {
            Logger.error("PersistentLocationCache :cache: locationWeather is null");
            return;
        }

        int index = indexOf(location);
        if (index == -1) {
            new InsertLocationTask().execute(location);
        } else {
            int cachedIndex = getLocationAt(index).getCacheIndex();
            location.setCacheIndex(cachedIndex);
            new UpdateLocationTask().execute(location);
        }

        // Before the initial load finishes, the list is null and the location is written to the
        // store only. A known location replaces its entry.
        if (locations != null) {
            if (index == -1) {
                locations.add(location);
            } else {
                locations.set(index, location);
            }
        }
    }

    /**
     * doInBackground reads all rows off the main thread. onPostExecute publishes the list on the
     * main thread.
     */
    private class LoadLocationsTask extends AsyncTask<Void, Void, List<PersistentLocation>> {
        @Override
        protected List<PersistentLocation> doInBackground(Void... params) {
            return loadAll(params);
        }

        @Override
        protected void onPostExecute(List<PersistentLocation> persistentLocations) {
            setLocations(persistentLocations);
        }

        protected List<PersistentLocation> loadAll(Void... params) {
            return PersistentLocationStore.getInstance().loadLocations();
        }

        protected void setLocations(List<PersistentLocation> locations) {
            PersistentLocationCache.this.locations = locations;
        }
    }

    public class InsertLocationTask extends AsyncTask<PersistentLocation, Void, Void> {
        /**
         * Override this method to perform a computation on a background thread. The
         * specified parameters are the parameters passed to {@link #execute}
         * by the caller of this task.
         * <p/>
         * This method can call {@link #publishProgress} to publish updates
         * on the UI thread.
         *
         * @param locations The parameters of the task.
         * @return A result, defined by the subclass of this task.
         * @see #onPreExecute()
         * @see #onPostExecute
         * @see #publishProgress
         */
        @Override
        protected Void doInBackground(PersistentLocation... locations) {
            return insertAll(locations);
        }

        /**
         * The row id is set on the passed objects from the background thread once each insert
         * returns. A failed insert (-1) leaves the cache index unchanged.
         */
        protected Void insertAll(PersistentLocation... locations) {
            if (locations == null) return null;

            for (PersistentLocation location : locations) {
                int id = PersistentLocationStore.getInstance().insertLocation(location);
                if (id == -1) {
                    Logger.error("PersistentLocationCache :InsertCacheTask: fail");
                } else {
                    location.setCacheIndex(id);
                }
            }
            return null;
        }
    }

    public class UpdateLocationTask extends AsyncTask<PersistentLocation, Void, Void> {
        @Override
        protected Void doInBackground(PersistentLocation... locations) {
            return updateAll(locations);
        }

        /**
         * Each location is matched by its cache index. A location whose index was never set
         * updates whichever row has that id, if any.
         */
        protected Void updateAll(PersistentLocation... locations) {
            if (locations == null) return null;

            for (PersistentLocation location : locations) {
                PersistentLocationStore.getInstance().updateLocation(location);
            }
            return null;
        }
    }
}
