/*
 * Keeps an in-memory list of weather records mirrored in PersistentWeatherStore. init opens the
 * store and starts a background load; until its result arrives the list is null, so lookups return
 * null or -1 and new records go only to the store. cacheWeather picks insert or update by whether
 * an equal record (same time and coordinates) is already listed, queues the store write on an
 * AsyncTask and changes the list at once. Lookups and cacheWeather synchronize on the cache
 * object.
 */
package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.os.AsyncTask;

import java.util.List;

import us.renbenix.common.log.Logger;

public class PersistentWeatherCache {

    /**
     * Null until LoadWeathersTask delivers the store's rows; package-private, so same-package code
     * can reach it directly.
     */
    List<PersistentWeather> weathers;

    PersistentWeatherCache() {
    }

    public void init(Context context) {
        PersistentWeatherStore.getInstance().init(context);
        // AsyncTask.execute must be called on the main thread; the list is set later in
        // onPostExecute on that thread.
        new LoadWeathersTask().execute();
    }

    public synchronized PersistentWeather getWeatherAt(int index) {
        if (weathers == null) return null;
        // An index at or past the size gives null, for example index 3 on a three-entry list.
        if (index >= weathers.size()) return null;
        return weathers.get(index);
    }

    /**
     * The key has null weather text; PersistentWeather.equals ignores that text, so it matches the
     * entry stored for the same time and coordinates.
     */
    public synchronized int findIndex(SimpleLocation simpleLocation) {
        long time = simpleLocation.getTime();
        double latitude = simpleLocation.getLatitude();
        double longitude = simpleLocation.getLongitude();
        PersistentWeather key = new PersistentWeather(time, latitude, longitude, null);
        return indexOf(key);
    }

    public synchronized int indexOf(PersistentWeather weather) {
        if (weathers == null) return -1;
        // List.indexOf uses PersistentWeather.equals, so the first entry with the same time and
        // coordinates matches, whatever its weather text or id.
        return weathers.indexOf(weather);
    }

    public synchronized void cacheWeather(PersistentWeather weather) {
        if (weather == null) {
            Logger.error("PersistentWeatherCache :cache: weather is null");
            return;
        }

        int index = indexOf(weather);
        if (index == -1) {
            // The insert task sets the row id on this same object once the insert finishes, so the
            // instance added to the list below gains its id later.
            new InsertWeatherTask().execute(weather);
        } else {
            // Copies the stored row id onto the new object so the update targets the existing row
            // rather than the object's default id.
            int cachedId = getWeatherAt(index).getId();
            weather.setId(cachedId);
            new UpdateWeatherTask().execute(weather);
        }

        // Before the initial load finishes, the weather is written to the store only. A known
        // weather replaces its entry.
        if (weathers != null) {
            if (index == -1) {
                weathers.add(weather);
            } else {
                // Swaps in the new object, so the list keeps the newer weather text for that time
                // and coordinates.
                weathers.set(index, weather);
            }
        }
    }

    private class LoadWeathersTask extends AsyncTask<Void, Void, List<PersistentWeather>> {
        @Override
        protected List<PersistentWeather> doInBackground(Void... params) {
            return loadAll(params);
        }

        @Override
        protected void onPostExecute(List<PersistentWeather> persistentWeathers) {
            // Runs on the main thread after doInBackground and replaces the list with the store's
            // rows, each already carrying its row id.
            setWeathers(persistentWeathers);
        }

        protected List<PersistentWeather> loadAll(Void... params) {
            return PersistentWeatherStore.getInstance().loadWeathers();
        }

        protected void setWeathers(List<PersistentWeather> weathers) {
            PersistentWeatherCache.this.weathers = weathers;
        }
    }

    public class InsertWeatherTask extends AsyncTask<PersistentWeather, Void, Void> {

        @Override
        protected Void doInBackground(PersistentWeather... weathers) {
            return insertAll(weathers);
        }

        protected Void insertAll(PersistentWeather... weathers) {
            // execute(weather) passes a one-element array; the null check covers direct calls to
            // insertAll.
            if (weathers == null) return null;

            for (PersistentWeather weather : weathers) {
                int id = PersistentWeatherStore.getInstance().insertWeather(weather);
                // -1 from the store marks a failed insert; the object then keeps its previous id,
                // 0 if never set.
                if (id == -1) {
                    Logger.error("PersistentWeatherCache :InsertCacheTask: fail");
                } else {
                    weather.setId(id);
                }
            }
            return null;
        }
    }

    public class UpdateWeatherTask extends AsyncTask<PersistentWeather, Void, Void> {
        @Override
        protected Void doInBackground(PersistentWeather... weathers) {
            return updateAll(weathers);
        }

        protected Void updateAll(PersistentWeather... weathers) {
            if (weathers == null) return null;

            for (PersistentWeather weather : weathers) {
                PersistentWeatherStore.getInstance().updateWeather(weather);
            }
            return null;
        }
    }
}
