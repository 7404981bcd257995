/*
 * Shared helpers for the location and weather tests. CityGeocoder is a Robolectric shadow of
 * Geocoder that answers with one settable city. GeoWeatherServer is reached through the JVM's HTTP
 * proxy properties, and a GPS fix is simulated on the device. startStack restarts the singletons
 * as a new process would. The usual order is startServer, setDeviceFix, startStack, a request on
 * LocationWeatherManager, then waitFor or idleFor while the main looper is pumped. stopServer must
 * run afterward so later tests don't inherit the proxy properties. count reads the cache database
 * straight from its file.
 */
package us.renbenix.april.module.common.cache2;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import standin.GeoWeatherServer;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.service.BaiduLocationService;
import us.renbenix.location.service.GoogleLocationService;
import us.renbenix.weather.PGWeatherManager;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper: the weather/geocoding stand-in behind the JVM's HTTP proxy, a device fix, and the
 * location and weather stack started as AppInitializer starts it.
 */
public class StandInSupport {
    /**
     * Polled by waitFor after each pass over the main looper.
     */
    public interface Condition {
        boolean met();
    }

    /** The platform geocoder's answer: the city of the device (null: none). */
    @Implements(Geocoder.class)
    public static class CityGeocoder {
        /**
         * Static, so every Geocoder shadow shares it, and it keeps its value across tests until
         * setDeviceFix sets it again.
         */
        public static String city;

        /**
         * Reports the geocoder as available, so code that checks isPresent goes on to call
         * getFromLocation.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * Ignores the coordinates and maxResults: any position gets the same single address, with
         * the city as locality and a fixed country, or an empty list when city is null.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> list = new ArrayList<Address>();
            if (city != null) {
                Address address = new Address(Locale.US);
                address.setLocality(city);
                address.setCountryName("China");
                list.add(address);
            }
            return list;
        }
    }

    public static GeoWeatherServer startServer(String observations) throws Exception {
        // Port 0 lets the server pick a free port, read back with getPort. Plain HTTP requests
        // that honour the proxy properties then reach this server whatever host they name.
        GeoWeatherServer server = new GeoWeatherServer(0, observations);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void stopServer(GeoWeatherServer server) {
        server.stop();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /**
     * Sets the geocoder city, grants both location permissions, enables GPS and simulates a fix
     * stamped with the current time.
     */
    public static void setDeviceFix(Application app, double latitude, double longitude, String city) {
        CityGeocoder.city = city;
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).simulateLocation(fix);
    }

    /** A new process: the singletons are dropped, then started as AppInitializer starts them. */
    public static void startStack(Application app) throws Exception {
        // Each class's static field named instance is cleared by reflection; getDeclaredField
        // throws if one of the four lacks it.
        for (Class<?> c : new Class<?>[]{LocationWeatherManager.class, PGLocationManager.class,
                BaiduLocationService.class, GoogleLocationService.class}) {
            Field field = c.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        PGWeatherManager.getInstance().init(app);
        PGLocationManager.getInstance().initialize(app);
        LocationWeatherManager.getInstance().init(app);
        // The 300 ms idle runs what init posted to the main looper, so a restored cache can be
        // read right after this returns.
        idleFor(300);
    }

    /** A new process on a device at the fix, once the device's place is known. */
    public static void startLocated(Application app, double latitude, double longitude, String city) throws Exception {
        // Unlike the tests' own setUp, this waits for a cached location, not a cached weather.
        setDeviceFix(app, latitude, longitude, city);
        startStack(app);
        LocationWeatherManager.getInstance().requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return LocationWeatherManager.getInstance().getCachedLocation() != null;
            }
        });
    }

    public static void waitFor(Condition condition) throws InterruptedException {
        // 400 passes with a 25 ms sleep give the roughly 10 s named in the failure. The looper is
        // idled before each check so main-thread callbacks land first.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) return;
            Thread.sleep(25);
        }
        fail("condition not met within 10 s");
    }

    public static void idleFor(long millis) throws InterruptedException {
        // Unlike waitFor it always runs the full time, idling the main looper about every 20 ms so
        // callbacks posted from background threads get processed.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** Rows in a table of the location and weather cache's database; 0 before it exists. */
    public static int count(Application app, String table) {
        File file = app.getDatabasePath("pg_location_weather.db");
        if (!file.exists()) return 0;
        // The file is opened read-only on each call, so the count reflects whatever the app's own
        // connection has written by then.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table, null);
            c.moveToFirst();
            int n = c.getInt(0);
            c.close();
            return n;
        } finally {
            db.close();
        }
    }
}
