/*
 * A process-wide singleton that joins PGLocationManager and PGWeatherManager to local caches. init
 * must run first: it ties the caches and persistent stores to a Context and registers this object
 * as the location listener. For the current location, requestLocation starts a fix and onLocation
 * saves a fix with a city. When the day changed or the position moved, onLocation calls
 * requestCurrentWeather, whose result lands in onComplete and weatherCache. For arbitrary
 * SimpleLocation points, weather and city come from the persistent stores and are fetched and
 * stored on a miss, while the current or fixed default values fill the gap.
 */
package us.renbenix.april.module.common.cache2;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Date;
import java.util.Locale;

import us.renbenix.common.log.Logger;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.PGLocationManager;
import us.renbenix.location.data.PGLocation;
import us.renbenix.weather.IPGWeatherCallback;
import us.renbenix.weather.PGWeatherManager;
import us.renbenix.weather.data.base.Forecast;
import us.renbenix.weather.data.base.Location;
import us.renbenix.weather.data.base.Sky;
import us.renbenix.weather.data.base.Units;
import us.renbenix.weather.data.base.Weather;
import us.renbenix.weather.request.LatLngRequest;

/**
 * 位置天气管理器
 */
public class LocationWeatherManager implements LocationCallbacks.LocationCallback, IPGWeatherCallback {
    /**
     * 实例
     */
    private static LocationWeatherManager instance;

    /**
     * 天气缓存
     */
    private WeatherCache weatherCache = new WeatherCache();
    /**
     * 位置提供者
     */
    private LocationCache locationCache = new LocationCache();
    /**
     * 位置监听器
     */
    private LocationCallbacks.LocationCallback listener;
    /**
     * Per-point stores for arbitrary coordinates, filled by fetchWeather and fetchLocation and
     * kept apart from the current-location caches above.
     */
    private PersistentWeatherCache weatherDataSource = new PersistentWeatherCache();
    private PersistentLocationCache locationDataSource = new PersistentLocationCache();

    // region 单例构造
    public static LocationWeatherManager getInstance() {
        // Lazy creation; the inner check stops two threads that both passed the outer check from
        // each building an instance.
        if (instance == null) {
            synchronized (LocationWeatherManager.class) {
                if (instance == null)
                    instance = new LocationWeatherManager();
            }
        }

        return instance;
    }
    // endregion

    /**
     * 初始化
     *
     * @param context 上下文
     */
    public void init(Context context) {
        weatherCache.init(context);
        locationCache.attach(context);

        weatherDataSource.init(context);
        locationDataSource.init(context);

        // After this, location results reach onLocation and onError here, which update caches
        // before forwarding them to listener.
        PGLocationManager.getInstance().setListener(this);
    }

    /**
     * 获取缓存天气
     */
    public Weather getCachedWeather() {
        return weatherCache.getWeather();
    }


    public PGLocation getCachedLocation() {
        return locationCache.getLocation();
    }

    /**
     * Only one listener is kept; a new one replaces the previous.
     */
    public void setListener(LocationCallbacks.LocationCallback listener) {
        this.listener = listener;
    }

    /**
     * 请求位置天气信息
     */
    public void requestLocation() {
        Logger.info("LocationWeatherManager :requestLocationWeather: start");
        // Starts a fix; results arrive asynchronously at onLocation.
        PGLocationManager.getInstance().start();
    }

    /**
     * 请求位置天气信息
     */
    public void requestCurrentWeather() {
        PGLocation location = getCachedLocation();
        // Before any fix or restored location exists, no weather is requested.
        if (location == null) {
            Logger.info("LocationWeatherManager :requestCurrentWeather: location is null");
        } else {
            LatLngRequest request = new LatLngRequest();
            request.setLatitude(location.getLatitude());
            request.setLongitude(location.getLongitude());
            request.setUnits(Units.SI);
            // Passing this routes the result to onComplete, which stores it in weatherCache.
            PGWeatherManager.getInstance().requestWeather(request, this);
        }

    }

    /**
     * Each lookup is checked on its own and a miss starts an asynchronous fetch; nothing is
     * returned, results only land in the stores.
     */
    public void requestWeatherAndLocation(final SimpleLocation location) {
        if (weatherDataSource.findIndex(location) >= 0) {
            Logger.info("LocationWeatherManager :requestLocationWeather: weather is cached ");
        } else {
            fetchWeather(location);
        }

        if (locationDataSource.findIndex(location) >= 0) {
            Logger.info("LocationWeatherManager :requestLocationWeather: location is cached ");
        } else {
            fetchLocation(location);
        }
    }

    private void fetchLocation(final SimpleLocation location) {
        final long time = location.getTime();
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        PGLocation pgLocation = new PGLocation("location");
        pgLocation.setTime(time);
        pgLocation.setLatitude(latitude);
        pgLocation.setLongitude(longitude);

        // A failure is only logged and nothing is stored, so a later call for this point fetches
        // again.
        PGLocationManager.getInstance().requestAddress(pgLocation, new LocationCallbacks.EmptyCityCallback() {

            @Override
            public void onFailure(String error) {
                Logger.info("LocationWeatherManager :requestLocation: onError ");

            }

            @Override
            public void onSuccess(String city) {
                if (!TextUtils.isEmpty(city)) {
                    Logger.info("LocationWeatherManager :requestLocation: onComplete success");
                    // Only a non-empty city is stored, with the coordinates but not the time.
                    locationDataSource.cacheLocation(new PersistentLocation(latitude, longitude, city));
                } else {
                    Logger.info("LocationWeatherManager :requestLocation: onComplete is null");
                }
            }
        });
    }

    /**
     * The request carries the point's time, so it asks for weather at that moment rather than now.
     */
    private void fetchWeather(final SimpleLocation location) {
        final long time = location.getTime();
        final double latitude = location.getLatitude();
        final double longitude = location.getLongitude();
        LatLngRequest request = new LatLngRequest();
        request.setUnits(Units.SI);

        request.setTime(time);
        request.setLatitude(latitude);
        request.setLongitude(longitude);

        // A dedicated callback keeps these results out of weatherCache; the weather is stored as
        // JSON with its time and coordinates.
        PGWeatherManager.getInstance().requestWeather(request, new IPGWeatherCallback() {
            @Override
            public void onComplete(Weather weather) {
                if (weather != null) {
                    Logger.info("LocationWeatherManager :requestWeather: onComplete success");
                    String weatherJson = (new Gson()).toJson(weather);
                    PersistentWeather persistence = new PersistentWeather(time, latitude, longitude, weatherJson);
                    weatherDataSource.cacheWeather(persistence);
                } else {
                    Logger.info("LocationWeatherManager :requestWeather: onComplete is null");
                }

            }


            @Override
            public void onError(String error) {
                Logger.info("LocationWeatherManager :requestWeather: weather is error");
            }

            @Override
            public void onFail(String error) {
                Logger.info("LocationWeatherManager :requestWeather: weather is fail");
            }
        });
    }

    /**
     * Answers at once. On a cache hit it returns the stored entry. On a miss it starts a fetch and
     * returns the current or default value, so a later call can find the stored result.
     */
    public WeatherLocation getLocationWeather(SimpleLocation location) {
        Weather weather;
        PGLocation pgLocation;

        try {
            int weatherIndex = weatherDataSource.findIndex(location);
            if (weatherIndex >= 0) {
                Logger.info("LocationWeatherManager :getLocationWeather: weather is cached ");
                PersistentWeather cached = weatherDataSource.getWeatherAt(weatherIndex);
                weather = (new Gson()).fromJson(cached.getWeather(), Weather.class);
            } else {
                // The fetch is asynchronous, so this call still falls back to the current or
                // default weather.
                fetchWeather(location);
                weather = getWeatherOrDefault();
            }

            int locationIndex = locationDataSource.findIndex(location);
            if (locationIndex >= 0) {
                Logger.info("LocationWeatherManager :getLocationWeather: location is cached ");
                PersistentLocation cached = locationDataSource.getLocationAt(locationIndex);
                // The rebuilt location carries only the city; its coordinates and time stay unset.
                pgLocation = new PGLocation("location");
                pgLocation.setCity(cached.getCity());
            } else {
                fetchLocation(location);
                pgLocation = getLocationOrDefault();
            }

            return new WeatherLocation(weather, pgLocation);
        } catch (Exception e) {
            return getDefaultLocationWeather();
        }
    }


    @Override
    public void onLocation(PGLocation location) {
        Logger.info("LocationWeatherManager :onComplete: " + location);

        // Only fixes with a city are cached. shouldRequest runs before saveLocation so it compares
        // against the previous fix, not the new one.
        if (location != null && location.hasCity()) {
            boolean shouldRequest = shouldRequest(getCachedLocation(), location);
            locationCache.saveLocation(location);
            if (shouldRequest) {
                Logger.info("LocationWeatherManager :onComplete: go request weather");
                requestCurrentWeather();
            }
        }

        // The listener is told of every result, including null or cityless fixes that were not
        // cached.
        if (listener != null)
            listener.onLocation(location);
    }

    @Override
    public void onComplete(Weather weather) {
        Logger.info("LocationWeatherManager :onComplete: " + weather);

        // A null weather leaves the previous cached weather in place.
        if (weather != null)
            weatherCache.setWeather(weather);
    }

    @Override
    public void onError(String error) {
        Logger.info("LocationWeatherManager :onError: " + error);

        if (listener != null)
            listener.onError(error);
    }

    @Override
    public void onFail(String error) {
        Logger.info("LocationWeatherManager :onFail: " + error);
    }

    /**
     * Default location is fixed at latitude 30, longitude 104, named after the device locale's
     * country; it is built on each call and never cached.
     */
    public PGLocation getLocationOrDefault() {
        if (!locationCache.hasLocation()) {
            PGLocation location = new PGLocation("metro");
            location.setLatitude(30);
            location.setLongitude(104);
            location.setCity(Locale.getDefault().getDisplayCountry());
            return location;
        } else {
            return locationCache.getLocation();
        }
    }

    public Weather getWeatherOrDefault() {
        // Default weather is built anew on each call: 25 degrees, range 0 to 30, clear day, dated
        // now, SI units; it is never cached.
        if (!weatherCache.hasCache()) {
            Weather weather = new Weather();
            Location location = new Location();
            location.setLatitude(30);
            location.setLongitude(104);
            location.setCity(Locale.getDefault().getDisplayCountry());

            Forecast forecast = new Forecast();
            forecast.setTemperature(25.0);
            forecast.setTemperatureLow(0.0);
            forecast.setTemperatureHigh(30.0);
            forecast.setSky(Sky.CLEAR_DAY);
            forecast.setDate(new Date());

            weather.setLocation(location);
            weather.setForecast(forecast);
            weather.setUnits(Units.SI);
            return weather;
        } else {
            return weatherCache.getWeather();
        }
    }

    public WeatherLocation getDefaultLocationWeather() {
        Weather weather = getWeatherOrDefault();
        PGLocation location = getLocationOrDefault();
        return new WeatherLocation(weather, location);
    }

    /**
     * 位置更新后是否应该请求天气
     *
     * @param oldLocation 旧位置
     * @param location    新位置
     */
    private boolean shouldRequest(PGLocation oldLocation, PGLocation location) {
        // With a 0.0 threshold any coordinate change triggers a request. On the same day,
        // identical coordinates give false, while a move of 0.0001 degrees gives true.
        return oldLocation == null || !LocationUtils.isSameDay(oldLocation.getTime(), location.getTime())
                || LocationUtils.isDistanceGreater(oldLocation, location, 0.0);
    }

    /**
     * A cache hit calls back at once on the calling thread; a miss hands the callback to
     * requestAddress without storing the answer. A null callback or failure means no callback at
     * all.
     */
    public void requestLocationWithCallback(SimpleLocation location, LocationCallbacks.EmptyCityCallback callback) {
        try {
            int locationIndex = locationDataSource.findIndex(location);
            if (locationIndex >= 0) {
                PersistentLocation cached = locationDataSource.getLocationAt(locationIndex);
                if (cached != null && callback != null) {
                    callback.onSuccess(cached.getCity());
                }
            } else {
                final long time = location.getTime();
                final double latitude = location.getLatitude();
                final double longitude = location.getLongitude();
                PGLocation pgLocation = new PGLocation("location");
                pgLocation.setTime(time);
                pgLocation.setLatitude(latitude);
                pgLocation.setLongitude(longitude);
                PGLocationManager.getInstance().requestAddress(pgLocation, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
