/*
 * Persists locations as rows of the "location" table in a SQLite database opened through
 * WeatherDbHelper, using one process-wide instance. init must run before any other call, because
 * every operation opens the database through the helper it creates. Insert, update and load each
 * start their own transaction only when none is active on the connection, and in that case they
 * also commit and close the database at the end. Rows become PersistentLocation objects whose
 * cache index holds the row _id, and updateLocation later finds the row by that index.
 */
package us.renbenix.april.module.common.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;

public class PersistentLocationStore {
    /**
     * Created when the class loads, so getInstance never returns null; dbHelper stays null until
     * init runs.
     */
    private static PersistentLocationStore instance = new PersistentLocationStore();

    public static PersistentLocationStore getInstance() {
        return instance;
    }

    private WeatherDbHelper dbHelper;

    private PersistentLocationStore() {
    }

    public synchronized void init(Context context) {
        // Uses the same file name and version as PersistentWeatherStore, so both stores build
        // helpers for the same database file.
        dbHelper = new WeatherDbHelper(context, "pg_location_weather.db", null, 2);
    }

    public synchronized int insertLocation(PersistentLocation location) {
        if (location == null) {
            Logger.error("location is null !!!");
            return -1;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();
        // When the caller already holds a transaction, the insert joins it and leaves the commit
        // and close to that caller.
        if (!inTransaction) db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("location", location.getCity());

        // SQLiteDatabase.insert returns the new row id, or -1 on failure; the long is narrowed to
        // int and callers store it as the cache index.
        int id = (int) db.insert("location", null, values);

        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return id;
    }

    /**
     * Overwrites latitude, longitude and city of the row whose _id equals the location's cache
     * index. No matching row means nothing changes.
     */
    public synchronized void updateLocation(PersistentLocation location) {
        if (location == null) {
            Logger.error("location is null !!!");
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();

        if (!inTransaction) db.beginTransaction();
        int id = location.getCacheIndex();

        ContentValues values = new ContentValues();
        values.put("latitude", location.getLatitude());
        values.put("longitude", location.getLongitude());
        values.put("location", location.getCity());

        // The id goes in as a bound argument, and only the _id decides the row, so changed
        // coordinates or city overwrite that row in place.
        db.update("location", values, "_id = ?", new String[]{String.valueOf(id)});

        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    public synchronized List<PersistentLocation> loadLocations() {
        List<PersistentLocation> locations = new ArrayList<PersistentLocation>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();
        if (!inTransaction) db.beginTransaction();

        Cursor c = db.query("location", null, null, null, null, null, null);
        // moveToFirst is false for an empty table, so an empty table gives an empty list, never
        // null.
        if (c != null && c.moveToFirst()) {
            do {
                PersistentLocation location = readLocation(c);
                locations.add(location);
            } while (c.moveToNext());
        }
        if (c != null) c.close();

        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        return locations;
    }

    private PersistentLocation readLocation(Cursor cursor) {
        // The city text is read from the column named "location", matching the key used by insert
        // and update.
        int id = cursor.getInt(cursor.getColumnIndex("_id"));
        double latitude = cursor.getDouble(cursor.getColumnIndex("latitude"));
        double longitude = cursor.getDouble(cursor.getColumnIndex("longitude"));
        String city = cursor.getString(cursor.getColumnIndex("location"));

        PersistentLocation pl = new PersistentLocation(latitude, longitude, city);
        return pl.setCacheIndex(id);
    }
}
