/*
 * Checks LocationWeatherManager against GeoWeatherServer and a simulated device fix. It covers the
 * device weather and its restore after a restart, dropping weather cached on another day, and
 * saving nothing when the fix has no city. It also covers storing and reading back photo weather
 * and places in the SQLite cache, replacing an entry when a place is stored again, and two
 * overlapping city lookups. Finally it checks that error answers leave the cached weather alone.
 * Every test starts the server in setUp; most then call startDevice, make a request and poll with
 * waitFor or idleFor while the main looper is pumped.
 */
package us.renbenix.april.module.common.cache2;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import standin.GeoWeatherServer;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.IPGWeatherCallback;
import us.renbenix.weather.PGWeatherManager;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.LatLngRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static us.renbenix.april.module.common.cache2.StandInSupport.*;

/**
 * A plain Application, so only the stack that startStack starts runs, with the CityGeocoder shadow
 * for the device city.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StandInSupport.CityGeocoder.class)
public class LocationWeatherManagerTest {
    /**
     * PHOTO_TIME falls on the day of the dated observation lines in setUp, so photo requests find
     * them.
     */
    private static final long PHOTO_TIME = 1433152800000L; // 2015-06-01 10:00 UTC
    // Long enough that the answer passes 1024 bytes inside its second copy
    private static final String RAIN_TEXT = "今天白天多云转阴，午后到傍晚有中到大雨并伴有雷电，局部地区有暴雨，雨时伴有短时大风，"
            + "最高气温二十一度，最低气温十六度，出行请注意携带雨具，驾车请注意减速慢行，注意防范城市内涝和山洪等地质灾害。";
    private Application app;
    private GeoWeatherServer server;
    private Locale locale;
    /**
     * Outcome of the latest requestCurrentWeather call, set from the weather callback and polled
     * by waitFor. It is a one-element array so the anonymous callback can write it.
     */
    private final String[] last = new String[1];

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The device position has a line for today and one for the photo day with rain. A second
        // place at 39.90, 116.40 has only a photo-day line, and -33.45, -70.67 carries RAIN_TEXT
        // as its sky text. Only the device position has a city line.
        server = startServer("weather " + today + " 31.23 121.47 113 25 20 30 10 200 1015 10 Sunny\n"
                + "weather 2015-06-01 31.23 121.47 302 18 16 21 20 90 1008 6 Moderate rain\n"
                + "weather 2015-06-01 39.90 116.40 116 28 22 31 5 180 1012 10 Partly cloudy\n"
                + "weather 2015-06-01 -33.45 -70.67 302 18 16 21 20 90 1008 6 " + RAIN_TEXT + "\n"
                + "city 31.23 121.47 上海市\n");
    }

    @After
    public void tearDown() {
        stopServer(server);
        Locale.setDefault(locale);
    }

    private LocationWeatherManager startDevice(String city) throws Exception {
        // Puts the device at the same position in every test, with the given city from the
        // geocoder, then starts a fresh stack; nothing is requested yet.
        setDeviceFix(app, 31.23, 121.47, city);
        startStack(app);
        return LocationWeatherManager.getInstance();
    }

    @Test
    public void deviceFixBringsTodaysWeatherAlsoAfterRestart() throws Exception {
        final LocationWeatherManager manager = startDevice("Shanghai");
        manager.requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getCachedWeather() != null;
            }
        });
        // 25 and CLEAR_DAY come from today's line at the device position.
        assertEquals(25.0, manager.getCachedWeather().getForecast().getTemperature(), 0);
        assertEquals(Sky.CLEAR_DAY, manager.getCachedWeather().getForecast().getSky());

        // startStack drops the singletons and inits again, like a new process, so the values below
        // must be read back from storage without any new request.
        startStack(app);
        LocationWeatherManager restarted = LocationWeatherManager.getInstance();
        // 20 is today's low. The city is the geocoder's "Shanghai", not the server's city line,
        // because the device fix takes its city from the platform geocoder.
        assertEquals(20.0, restarted.getCachedWeather().getForecast().getTemperatureLow(), 0);
        assertEquals(Sky.CLEAR_DAY, restarted.getCachedWeather().getForecast().getSky());
        assertEquals("Shanghai", restarted.getCachedLocation().getCity());
        assertEquals(31.23, restarted.getCachedLocation().getLatitude(), 1e-9);
    }

    @Test
    public void weatherCachedOnAnotherDayIsNotRestored() throws Exception {
        final LocationWeatherManager manager = startDevice("Shanghai");
        manager.requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getCachedWeather() != null;
            }
        });
        // Backdating cache_time by two days (2 × 86,400,000 ms) makes the stored weather from
        // another day. After the restart the weather is dropped but the location is still
        // restored.
        app.getSharedPreferences("cache_weather", 0).edit()
                .putLong("cache_time", System.currentTimeMillis() - 2 * 86400000L).commit();

        startStack(app);
        assertNull(LocationWeatherManager.getInstance().getCachedWeather());
        assertEquals("Shanghai", LocationWeatherManager.getInstance().getCachedLocation().getCity());
    }

    @Test
    public void fixWithoutCitySavesNothing() throws Exception {
        // With a null city the geocoder returns no address for the fix.
        final LocationWeatherManager manager = startDevice(null);
        final PGLocation[] reported = new PGLocation[1];
        // The listener is replaced so the test can see the fix being reported while still
        // forwarding it and any error to the manager. The report alone doesn't show whether the
        // manager saved anything, hence the extra idle before the checks.
        PGLocationManager.getInstance().setListener(new LocationCallbacks.LocationCallback() {
            public void onLocation(PGLocation location) {
                reported[0] = location;
                manager.onLocation(location);
            }

            public void onError(String errCode) {
                manager.onError(errCode);
            }
        });
        manager.requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return reported[0] != null;
            }
        });
        idleFor(300);
        assertNull(manager.getCachedLocation());
        assertNull(manager.getCachedWeather());
        // Not even the preference key is written.
        assertFalse(app.getSharedPreferences("cache_location", 0).contains("cache_key"));
    }

    @Test
    public void photoWeatherAndCityAreStoredAndReturnedFromTheStore() throws Exception {
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        final LocationWeatherManager manager = startDevice("Shanghai");
        manager.requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getCachedWeather() != null;
            }
        });
        // The photo is at the device's position but on the photo day, so it must match the rain
        // line, not today's sunny one.
        SimpleLocation photo = new SimpleLocation(PHOTO_TIME, 31.23, 121.47);
        manager.requestWeatherAndLocation(photo);
        waitFor(new Condition() {
            public boolean met() {
                // Waits for one row in each table, then idles so any write still in progress ends
                // before the server is cut off.
                return count(app, "weather") == 1 && count(app, "location") == 1;
            }
        });
        idleFor(200);

        // From here the server answers 503, so the values below can only come from the database.
        server.setOutage(503);
        WeatherLocation stored = manager.getLocationWeather(photo);
        // 18 and RAIN come from the photo-day line, and the city from the server's city line, not
        // the geocoder's "Shanghai".
        assertEquals(18.0, stored.getWeather().getForecast().getTemperature(), 0);
        assertEquals(Sky.RAIN, stored.getWeather().getForecast().getSky());
        assertEquals("上海市", stored.getLocation().getCity());

        // A position with nothing stored falls back to the device's cached Weather object itself
        // and to the device's cached location.
        WeatherLocation unknown = manager.getLocationWeather(new SimpleLocation(PHOTO_TIME, 10, 10));
        assertSame(manager.getCachedWeather(), unknown.getWeather());
        assertEquals("Shanghai", unknown.getLocation().getCity());
    }

    @Test
    public void aPlaceStoredAgainReplacesItsEntry() throws Exception {
        // The two caches are built directly. Their lists stay null until init's loading completes,
        // so both are polled before use.
        final PersistentWeatherCache weathers = new PersistentWeatherCache();
        final PersistentLocationCache locations = new PersistentLocationCache();
        weathers.init(app);
        locations.init(app);
        waitFor(new Condition() {
            public boolean met() {
                return weathers.weathers != null && locations.locations != null;
            }
        });
        SimpleLocation photo = new SimpleLocation(PHOTO_TIME, 31.23, 121.47);
        // Stores the same place twice, "old" then "new", pausing after each write; the second must
        // replace the first, not add an entry.
        for (String text : new String[]{"old", "new"}) {
            weathers.cacheWeather(new PersistentWeather(PHOTO_TIME, 31.23, 121.47, text));
            locations.cacheLocation(new PersistentLocation(31.23, 121.47, text));
            idleFor(200);
        }
        assertEquals(1, weathers.weathers.size());
        assertEquals("new", weathers.getWeatherAt(weathers.findIndex(photo)).getWeather());
        assertEquals(1, locations.locations.size());
        assertEquals("new", locations.getLocationAt(locations.findIndex(photo)).getCity());
    }

    @Test
    public void photoWeatherKeepsTheSignsOfItsPlaceAndItsWholeText() throws Exception {
        // Both coordinates are negative, so the stored weather must keep the minus signs.
        final LocationWeatherManager manager = startDevice("Shanghai");
        SimpleLocation photo = new SimpleLocation(PHOTO_TIME, -33.45, -70.67);
        manager.requestWeatherAndLocation(photo);
        waitFor(new Condition() {
            public boolean met() {
                return count(app, "weather") == 1;
            }
        });

        // Gson serializes the weather read back from the store. The location must hold the exact
        // signed coordinates, and the first forecast's text must be all of RAIN_TEXT, not cut
        // short.
        JsonObject stored = new Gson().toJsonTree(manager.getLocationWeather(photo).getWeather()).getAsJsonObject();
        assertEquals("{\"latitude\":-33.45,\"longitude\":-70.67}", stored.get("location").toString());
        assertEquals(RAIN_TEXT, stored.getAsJsonArray("forecasts").get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aNewAddressRequestGetsItsCityAndTheOneItReplacesFailsOnce() throws Exception {
        // Two city requests overlap. The first is for 39.90, 116.40, and the second, for the
        // device position, is sent while the first lookup is still waiting. The second must get
        // the server's city and the first exactly one answer.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        final LocationWeatherManager manager = startDevice("Shanghai");
        manager.requestLocation();
        final List<String> first = new Vector<String>();
        final List<String> second = new Vector<String>();
        manager.requestLocationWithCallback(new SimpleLocation(PHOTO_TIME, 39.90, 116.40), heard(first));
        // Spins for up to 2 s until lookupWaited sees the first lookup's watch thread in a timed
        // wait; if it never does, the second request is sent when the time runs out.
        for (long end = System.currentTimeMillis() + 2000; !lookupWaited() && System.currentTimeMillis() < end; ) {
            Thread.yield(); // the second request comes while the first lookup runs
        }
        manager.requestLocationWithCallback(new SimpleLocation(PHOTO_TIME, 31.23, 121.47), heard(second));
        waitFor(new Condition() {
            public boolean met() {
                return !second.isEmpty();
            }
        });
        idleFor(300);
        assertEquals("[上海市]", second.toString());
        // Only the count of the first callback's answers is checked: it must be answered once, not
        // twice.
        assertEquals(1, first.size());
    }

    /** Whether a city lookup's five-second watch has begun. */
    private static boolean lookupWaited() {
        // Eight spare slots cover threads started between activeCount and enumerate. enumerate
        // returns how many slots it filled. A match needs both the simple class name and
        // TIMED_WAITING, the state of a thread in a timed sleep or wait.
        Thread[] threads = new Thread[Thread.activeCount() + 8];
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--) {
            if (threads[i].getClass().getSimpleName().equals("GeocodeTimeoutThread")
                    && threads[i].getState() == Thread.State.TIMED_WAITING) return true;
        }
        return false;
    }

    /** A city callback that notes each answer: the city, or "failure". */
    private static LocationCallbacks.EmptyCityCallback heard(final List<String> answers) {
        // Answers may come from other threads, which is why callers pass a Vector.
        return new LocationCallbacks.EmptyCityCallback() {
            public void onSuccess(String city) {
                answers.add(city);
            }

            public void onFailure(String errorMsg) {
                answers.add("failure");
            }
        };
    }

    @Test
    public void errorStatusAndEmptyBodyLeaveTheCachedWeather() throws Exception {
        // Once a cached weather exists, a 503 answer reaches onFail and an empty 200 body reaches
        // onError; neither may replace the cached Weather object.
        final LocationWeatherManager manager = startDevice("Shanghai");
        manager.requestLocation();
        waitFor(new Condition() {
            public boolean met() {
                return manager.getCachedWeather() != null;
            }
        });
        Weather cached = manager.getCachedWeather();

        server.setOutage(503);
        requestCurrentWeather(manager);
        assertEquals("fail response code = 503", last[0]);
        server.setOutage(200);
        requestCurrentWeather(manager);
        assertEquals("error result is null", last[0]);
        assertSame(cached, manager.getCachedWeather());
    }

    /** The device's current weather, with a callback that reports to the manager and the test. */
    private void requestCurrentWeather(final LocationWeatherManager manager) throws Exception {
        // Cleared first so waitFor waits for this request's answer and not the previous one's.
        last[0] = null;
        LatLngRequest request = new LatLngRequest();
        request.setLatitude(31.23);
        request.setLongitude(121.47);
        // Each callback records its kind and message and then forwards to the manager, so the
        // manager handles the outcome as it would in the app.
        PGWeatherManager.getInstance().requestWeather(request, new IPGWeatherCallback() {
            public void onComplete(Weather weather) {
                last[0] = "complete";
                manager.onComplete(weather);
            }

            public void onError(String errorCode) {
                last[0] = "error " + errorCode;
                manager.onError(errorCode);
            }

            public void onFail(String msg) {
                last[0] = "fail " + msg;
                manager.onFail(msg);
            }
        });
        waitFor(new Condition() {
            public boolean met() {
                return last[0] != null;
            }
        });
    }
}
