/*
 * Baidu backend for positions and reverse geocoding, kept as one shared instance. initialize
 * configures a LocationClient once, start runs it and asks for an immediate position, and
 * BaiduLocationListener turns each result into a PGLocation or an error through the base class
 * notify methods. requestAddress replaces any pending lookup with a BaiduGeocodeTask, which
 * queries Baidu's web geocoder and picks the city out of its JSON reply.
 */
package us.renbenix.location.service;

import android.content.Context;
import android.location.Location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.github.kevinsawicki.http.HttpRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import us.renbenix.common.log.Logger;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.data.PGLocation;

public class BaiduLocationService extends BaseLocationService {
    /**
     * Also stored as serviceName, which PGLocationManager compares to decide which running backend
     * to stop.
     */
    public static final String TAG = "b";

    private boolean initialized = false;

    private LocationClient locationClient = null;

    private static BaiduLocationService instance = null;

    public static synchronized BaiduLocationService getInstance() {
        if (instance == null) instance = new BaiduLocationService();
        return instance;
    }

    private BaiduLocationService() {
        this.serviceName = BaiduLocationService.TAG;
    }

    @Override
    public synchronized void initialize(Context context) {
        if (initialized) {
            Logger.warn(TAG, "BaiduLocationService already initialized");
            return;
        }
        locationClient = new LocationClient(context);
        locationClient.registerLocationListener(new BaiduLocationListener());
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setAddrType("all");
        option.setCoorType("gcj02");
        // Periodic results every 60 * 1000 ms, one minute, on top of the explicit request made in
        // start.
        option.setScanSpan(60 * 1000);
        option.setIsNeedAddress(true);

        locationClient.setLocOption(option);

        initialized = true;
    }


    // 手动启动定位服务，不用的时候请调用 stop()
    @Override
    public void start() {
        Logger.debug(TAG, "start enter");
        // Before initialize there is no client, so start does nothing.
        if (locationClient == null) return;

        if (!locationClient.isStarted()) {
            locationClient.start();
            // Asks for a position now instead of waiting for the first periodic one.
            locationClient.requestLocation();
            Logger.debug(TAG, "service start and begin to request location");
        } else {
            Logger.debug(TAG, "service is start !!!");
        }

    }


    @Override
    public void stop() {
        Logger.debug(TAG, "stop enter");
        if (locationClient != null && locationClient.isStarted()) {
            locationClient.stop();
        }
        // The base stop clears the listener; switchLocationService sets it again when this backend
        // is chosen later.
        super.stop();
    }

    @Override
    public boolean isRunning() {
		return locationClient != null && locationClient.isStarted();
    }
    
    @Override
    public void requestAddress(PGLocation location, LocationCallbacks.CityCallback callback) {
        Logger.debug(TAG, "requestAddress enter, loc=" + location.toString());
        // Cancels a pending lookup first, so only the newest request can report a city; an
        // unfinished old task reports onFailure.
        cancelGeocode();
        geocodeTask = new BaiduGeocodeTask(callback);
        super.requestAddress(location, callback);
    }

    public class BaiduLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            if (location == null) {
                Logger.warn(TAG, "Listener get location: null, ignore");
                return;
            }

            // These codes, and any type above TypeNetWorkLocation, count as failures; every other
            // type is treated as a usable position.
            if (location.getLocType() == BDLocation.TypeCriteriaException
                    || location.getLocType() == 63
                    || location.getLocType() == 68
                    || location.getLocType() > BDLocation.TypeNetWorkLocation) {
				
                Logger.info(TAG, "Listener get location fail: getLocType=" + location.getLocType());
				
                notifyError("location fail: getLocType=" + location.getLocType());

            } else {
                Logger.info(TAG, "Listener get location success: getLocType=" + location.getLocType());
				
				// 给PGLocation设置相关的值
                PGLocation pgLocation = new PGLocation("reverseGeocoded");
                pgLocation.setLatitude(location.getLatitude());
                pgLocation.setLongitude(location.getLongitude());
                pgLocation.setAltitude(location.getAltitude());
                pgLocation.setCity(location.getCity());
                // The time is when this listener received the result, not a time reported by the
                // SDK.
                pgLocation.setTime(System.currentTimeMillis());

                notifySuccess(pgLocation);
				
            }
        }
    }

    protected class BaiduGeocodeTask extends GeocodeTask{
        public BaiduGeocodeTask(LocationCallbacks.CityCallback callback) {
            super(callback);
        }

        @Override
        protected String reverseGeocode(Location... params) {
            if(params == null || params.length < 1)
                return null;
            Location location = params[0];
            Map<String, String> values = new HashMap<String, String>();
            values.put("ak", "YOUR_BAIDU_MAP_AK");
            // With this callback name, the reply comes wrapped as
            // renderReverse&&renderReverse({...}), which the parsing below unwraps.
            values.put("callback", "renderReverse");
            values.put("location", location.getLatitude() + "," + location.getLongitude());
            values.put("output", "json");
            values.put("pois", "0");
            try {
                String result = httpGet("http://api.map.baidu.com/geocoder/v2/?", values, true);
                // Cuts the known prefix and the final ")", so
                // "renderReverse&&renderReverse({"result":...})" leaves just the JSON object. A
                // shorter or different reply throws, is logged, and the method returns null, which
                // the task reports as onFailure("city is null").
                String param = result.substring("renderReverse&&renderReverse(".length(), result.length() - 1);
                JSONObject json = new JSONObject(param);
                if (json != null) {
                    return json.getJSONObject("result").getJSONObject("addressComponent").getString("city");
                }
            } catch (Exception e) {
                Logger.error(e);
            }
            return null;
        }
    }

    /**
     * Sends the params as an encoded query string and returns the body decoded as UTF-8; failures
     * surface as exceptions that reverseGeocode catches.
     */
    private static String httpGet(String urlString, Map<String, String> params, boolean encode) throws HttpRequest.HttpRequestException {
        return HttpRequest.get(urlString, params, encode).acceptCharset("UTF-8").useCaches(true)
                .trustAllCerts().trustAllHosts().body();
    }

}
