/*
 * SQLiteOpenHelper that defines two tables: location, with coordinates and a text column, and
 * weather, with a time, coordinates and a text column. The caller passes the database name and
 * version. onCreate builds the tables on first open, and onUpgrade rebuilds them when the version
 * rises from below 2.
 */
package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import us.renbenix.common.log.Logger;

public class WeatherDbHelper extends SQLiteOpenHelper {
    private static final String TAG = "d";


    public WeatherDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.infoFormat(TAG, "Create database metro with tables: location_weather");

        // create table location
        String createTableLocation =
                "CREATE TABLE IF NOT EXISTS location(\n" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "latitude REAL DEFAULT 0,\n" +
                        "longitude REAL DEFAULT 0,\n" +
                        "location TEXT)";

        // IF NOT EXISTS makes the statement harmless when the table is already there.
        db.execSQL(createTableLocation);

        String createTableWeather =
                "CREATE TABLE IF NOT EXISTS weather(\n" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                        "time NUMERIC,\n" +
                        "latitude REAL DEFAULT 0,\n" +
                        "longitude REAL DEFAULT 0,\n" +
                        "weather TEXT)";
        db.execSQL(createTableWeather);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From any version below 2, both tables are dropped and recreated, losing all rows; e.g. 1
        // to 3 rebuilds, 2 to 3 changes nothing. The table definitions repeat those in onCreate,
        // so a schema change must edit both places.
        if (oldVersion < 2) {
            String dropLocationTable = "DROP TABLE IF EXISTS location";
            db.execSQL(dropLocationTable);

            // create table location
            String createTableLocation =
                    "CREATE TABLE IF NOT EXISTS location(\n" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                            "latitude REAL DEFAULT 0,\n" +
                            "longitude REAL DEFAULT 0,\n" +
                            "location TEXT)";
            db.execSQL(createTableLocation);

            String dropWeatherTable = "DROP TABLE IF EXISTS weather";
            db.execSQL(dropWeatherTable);
            String createWeatherTable =
                    "CREATE TABLE IF NOT EXISTS weather(\n" +
                            "_id INTEGER PRIMARY KEY AUTOINCREMENT,\n" +
                            "time NUMERIC,\n" +
                            "latitude REAL DEFAULT 0,\n" +
                            "longitude REAL DEFAULT 0,\n" +
                            "weather TEXT)";
            db.execSQL(createWeatherTable);
        }
    }


}
