/*
 * Google Play services backend, kept as one shared instance. initialize builds a GoogleApiClient
 * with the Places APIs, start connects it, and each successful connection asks Places for the
 * current place. The first candidate becomes a PGLocation with coordinates and address. A
 * GoogleGeocodeTask then fills in its city from the platform Geocoder, falling back to parsing the
 * address text, and the result goes out through notifySuccess. requestAddress runs the same
 * Geocoder lookup through the base class flow with its timeout.
 */
package us.renbenix.location.service;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceLikelihoodBuffer;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLng;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import us.renbenix.common.log.Logger;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.data.PGLocation;

public class GoogleLocationService extends BaseLocationService {
    /**
     * Also stored as serviceName, which PGLocationManager compares to decide which running backend
     * to stop.
     */
    public static final String TAG = "c";


    private Context context;

    private boolean initialized = false;

    private GoogleApiClient apiClient;

    private boolean started = false;

    private static GoogleLocationService instance = null;

    public static synchronized GoogleLocationService getInstance() {
        if (instance == null) instance = new GoogleLocationService();
        return instance;
    }

    private GoogleLocationService() {
        this.serviceName = GoogleLocationService.TAG;
    }

    @Override
    public	void initialize(Context context) {
        this.context = context;
        GoogleConnectionCallbacks callbacks = new GoogleConnectionCallbacks();
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		builder.addApi(Places.GEO_DATA_API);
		builder.addApi(Places.PLACE_DETECTION_API);
		builder.addConnectionCallbacks(callbacks);
		builder.addOnConnectionFailedListener(callbacks);
		
        this.apiClient = builder.build();

        initialized = true;
    }

    @Override
    public void start() {
        // apiClient exists only after initialize. If the client is already connected, onConnected
        // does not fire again, so this call triggers no new place request.
        if (!apiClient.isConnected()) {
            apiClient.connect();
        }
        started = true;
    }

    @Override
    public boolean isRunning() {
        // Tracks start and stop calls, not the connection: it is true even while connecting or
        // after a failed connection.
        return started;
    }

    @Override
    public void stop() {
        Logger.debug(TAG, "stop enter");
        apiClient.disconnect();
        started = false;
        super.stop();
    }

    private void requestCurrentPlace() {
        // Without fine location permission, the listener gets "permission error" and Places is
        // never queried.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            notifyError("permission error");
            return;
        }
        // A null filter leaves the candidate places unfiltered.
        Places.PlaceDetectionApi.getCurrentPlace(apiClient, null)
                .setResultCallback(new ResultCallback<PlaceLikelihoodBuffer>() {

                    @Override
                    public void onResult(PlaceLikelihoodBuffer result) {
                        handlePlaces(result);
                    }

                    public void handlePlaces(PlaceLikelihoodBuffer likelyPlaces) {
                        Logger.debug(TAG, "likelyPlaces.getCount():"+likelyPlaces.getCount());
                        if(likelyPlaces.getCount() < 1){
                            likelyPlaces.release();
                            notifyError("address count is zero");
                            return;
                        }
                        Place place = likelyPlaces.get(0).getPlace();
                        final String address = place.getAddress().toString();
                        final PGLocation pgLocation = new PGLocation("reverseGeocoded");
                        final LatLng latLng = place.getLatLng();
                        pgLocation.setLatitude(latLng.latitude);
                        pgLocation.setLongitude(latLng.longitude);
                        pgLocation.setAddress(address);
                        pgLocation.setTime(System.currentTimeMillis());
                        // The address and coordinates are already copied out, so the buffer can be
                        // released before the asynchronous lookup below.
                        likelyPlaces.release();
                        // Both outcomes report success: the Geocoder's locality when found,
                        // otherwise the city parsed from the address text, which may be null. This
                        // lookup runs without the timeout thread that requestAddress uses, and
                        // execute accepts pgLocation because the task takes Location parameters.
                        new GoogleGeocodeTask(new LocationCallbacks.EmptyCityCallback(){
                            @Override
                            public void onSuccess(String city) {
                                pgLocation.setCity(city);
                                notifySuccess(pgLocation);
                            }

                            @Override
                            public void onFailure(String errorMsg) {
                                pgLocation.setCity(extractCity(address));
                                notifySuccess(pgLocation);
                            }
                        }).execute(pgLocation);
                    }
                });
    }

    /**
     * Takes the third part from the end of a comma-separated address: "12 High St, Springfield, IL
     * 62701, USA" splits into four parts and yields " Springfield" with its leading space. Fewer
     * than three parts return the first, so "Springfield" stays "Springfield".
     */
    private String extractCity(String address) {
        if (TextUtils.isEmpty(address)) {
            Logger.debugFormat(TAG, "address is null");
            return null;
        }
        String[] split = address.split(",");
        if(split.length >= 3) return split[split.length-3];
        return split[0];
    }

    @Override
	public void requestAddress(PGLocation location, LocationCallbacks.CityCallback callback){
        Logger.debug(TAG, "requestAddress enter, loc=" + location.toString());
        cancelGeocode();
        geocodeTask = new GoogleGeocodeTask(callback);
		super.requestAddress(location, callback);
	}

    protected class GoogleGeocodeTask extends GeocodeTask{
        public GoogleGeocodeTask(LocationCallbacks.CityCallback callback) {
            super(callback);
        }

        @Override
        protected String reverseGeocode(Location... params) {
            if(params == null || params.length < 1)
                return null;
            // Asks for at most one address in the default locale; an IOException, an empty list or
            // a missing locality all return null, which the task reports as failure.
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            Location loc = params[0];
            List<Address> list = null;
            try {
                list = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
                if (list != null && list.size() > 0) {
                    Address address = list.get(0);
                    return address.getLocality();
                }
            } catch (IOException e) {
                Logger.debugFormat(TAG, e.getMessage());
            }
            return null;
        }
    }

	/*
	*这个类是Google地图sdk的Google connect的回调
	*/
    private class GoogleConnectionCallbacks implements
            GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {

        /**
         * Callback for ConnectionCallbacks
         * @param bundle google sdk 返回的数据
         */
        @Override
        public void onConnected(Bundle bundle) {
            // Connected to Google Play services!
            Logger.debug(TAG, "onConnected");
            // Each successful connection triggers one current-place request, which is how start
            // produces a position.
            requestCurrentPlace();
        }

        /**
         * Callback for ConnectionCallbacks
         */
        @Override
        public void onConnectionSuspended(int cause) {
            // The connection has been interrupted.
            Logger.debug(TAG, "onConnectionSuspended");
        }

        /**
         * Callback for OnConnectionFailedListener
         * @param connectionResult 链接结果
         */
        @Override
        public void onConnectionFailed(ConnectionResult connectionResult) {
            // Only logged: the listener gets no error when the connection fails.
            Logger.debug(TAG, "onConnectionFailed");
        }

    }

}
