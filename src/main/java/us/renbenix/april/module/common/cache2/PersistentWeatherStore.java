/*
 * Persists PersistentWeather records in the "weather" table of the database opened through
 * WeatherDbHelper, using one shared instance whose init must run first. Insert, update and load
 * each open the writable database, start a transaction only when none is active, and in that case
 * commit and close it at the end. The row _id returned by insert or read back on load becomes the
 * record's id, which updateWeather uses to find its row. Public methods synchronize on the
 * instance, so calls from several background tasks run one at a time.
 */
package us.renbenix.april.module.common.cache2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;

public class PersistentWeatherStore {
    /**
     * Created when the class loads, so getInstance never returns null; dbHelper stays null until
     * init.
     */
    private static PersistentWeatherStore instance = new PersistentWeatherStore();

    public static PersistentWeatherStore getInstance() {
        return instance;
    }

    private WeatherDbHelper dbHelper;

    private PersistentWeatherStore() {

    }

    public synchronized void init(Context context) {
        // Same file name and version as PersistentLocationStore, so location and weather tables
        // are reached through helpers for one database file.
        dbHelper = new WeatherDbHelper(context, "pg_location_weather.db", null, 2);
    }

    public synchronized int insertWeather(PersistentWeather weather) {
        if (weather == null) {
            Logger.error("weather is null !!!");
            return -1;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();
        // Inside a caller's transaction the insert joins it, and commit and close are left to that
        // caller.
        if (!inTransaction) db.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("time", weather.getTime());
        values.put("latitude", weather.getLatitude());
        values.put("longitude", weather.getLongitude());
        values.put("weather", weather.getWeather());

        // insert returns the new row id or -1 on failure, narrowed to int and stored by the cache
        // as the record's id.
        int id = (int) db.insert("weather", null, values);

        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
        return id;
    }

    //更新已经持久化的新的天气信息到数据库
    public synchronized void updateWeather(PersistentWeather weather) {
        if (weather == null) {
            Logger.error("weather is null !!!");
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();

        if (!inTransaction) db.beginTransaction();
        // Rows are matched on this id alone, so new time, coordinates or text overwrite the
        // existing row in place.
        int id = weather.getId();

        ContentValues values = new ContentValues();
        values.put("time", weather.getTime());
        values.put("latitude", weather.getLatitude());
        values.put("longitude", weather.getLongitude());
        values.put("weather", weather.getWeather());

        db.update("weather", values, "_id = ?", new String[]{String.valueOf(id)});

        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }
    }

    //从数据库中加载天气数据
    public synchronized List<PersistentWeather> loadWeathers() {
        List<PersistentWeather> weathers = new ArrayList<PersistentWeather>();

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean inTransaction = db.inTransaction();
        if (!inTransaction) db.beginTransaction();

        Cursor c = db.query("weather", null, null, null, null, null, null);
        // An empty table makes moveToFirst false, giving an empty list rather than null.
        if (c != null && c.moveToFirst()) {
            do {
                PersistentWeather weather = readWeather(c);
                weathers.add(weather);
            } while (c.moveToNext());
        }
        if (c != null) c.close();
        // The transaction here wraps only a read, so committing it changes no data before the
        // database is closed.
        if (!inTransaction) {
            db.setTransactionSuccessful();
            db.endTransaction();
            db.close();
        }

        return weathers;
    }

    private PersistentWeather readWeather(Cursor c) {
        // Columns are looked up by name, so column order in the table does not matter.
        int id = c.getInt(c.getColumnIndex("_id"));
        long time = c.getLong(c.getColumnIndex("time"));
        double latitude = c.getDouble(c.getColumnIndex("latitude"));
        double longitude = c.getDouble(c.getColumnIndex("longitude"));
        String weather = c.getString(c.getColumnIndex("weather"));

        PersistentWeather persistentWeather = new PersistentWeather(time, latitude, longitude, weather);
        return persistentWeather.setId(id);
    }


}
