/*
 * Single entry point that picks and drives one location backend. initialize stores the Context
 * once, and start chooses Baidu for the zh_CN default locale and Google for any other.
 * switchLocationService stops the other backend if it is running, then initializes, wires and
 * starts the chosen one. The listener is kept here so whichever backend becomes current receives
 * it, and address requests go to that backend.
 */
package us.renbenix.location;

import android.content.Context;

import java.util.Locale;

import us.renbenix.common.log.Logger;
import us.renbenix.location.data.PGLocation;
import us.renbenix.location.service.BaiduLocationService;
import us.renbenix.location.service.BaseLocationService;
import us.renbenix.location.service.GoogleLocationService;

public class PGLocationManager implements LocationCallbacks {
    public static final String TAG = PGLocationManager.class.getSimpleName();

    private boolean initialized = false;

    private static PGLocationManager instance = null;

    /**
     * Lazily creates the one shared instance; synchronized so two first calls cannot create two.
     */
    public static synchronized PGLocationManager getInstance() {
        if (instance == null) {
            instance = new PGLocationManager();
        }

        return instance;
    }

    private Context context = null;

    protected BaseLocationService currentService = null;

    private LocationCallbacks.LocationCallback listener;

    public enum SUPPORTED_LOCATION_SERVICE {
        BAIDU_LOCATION_SERVICE,
        GOOGLE_LOCATION_SERVICE
    }

    private PGLocationManager() {
    }

    /**
     * initialize must come first, since the stored context is handed to the backend here and stays
     * null otherwise. Choosing the backend that is already current does not stop it: its
     * initialize and start simply run again.
     */
    public void switchLocationService(SUPPORTED_LOCATION_SERVICE service) {
        Logger.debug(TAG, "switchLocationServiceTo enter, service=" + service);

        if (service == SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE) {
            if (currentService != null &&
                    currentService.getServiceName().equals(GoogleLocationService.TAG) &&
                    currentService.isRunning()
                    ) {
                currentService.stop();
            }

            currentService = BaiduLocationService.getInstance();
            currentService.initialize(context);
            currentService.setListener(listener);
            currentService.start();
        } else if (service == SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE) {
            if (currentService != null &&
                    currentService.getServiceName().equals(BaiduLocationService.TAG) &&
                    currentService.isRunning()
                    ) {
                currentService.stop();
            }
            currentService = GoogleLocationService.getInstance();
            currentService.initialize(context);
            currentService.setListener(listener);
            currentService.start();
        }
    }


    public synchronized void initialize(Context context) {
        if (initialized) {
            Logger.warn(TAG, "PGLocationManager already initialized");
            return;
        }
        this.context = context;

        initialized = true;
    }

    public void start() {
        Logger.debug(TAG, "start enter");
        // Only an exact match with zh_CN selects Baidu; zh_TW or a bare zh locale selects Google.
        if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
            switchLocationService(SUPPORTED_LOCATION_SERVICE.BAIDU_LOCATION_SERVICE);
        } else {
            switchLocationService(SUPPORTED_LOCATION_SERVICE.GOOGLE_LOCATION_SERVICE);
        }
    }

    public void requestAddress(PGLocation location, CityCallback callback) {
        // Before any backend has been chosen, the request is only logged and the callback is never
        // called.
        if(currentService == null){
            Logger.debug(TAG, "request address service is null");
        }else {
            Logger.warn(TAG,"request address with running service = " + currentService.getServiceName() +
                    "loc = " + location.toString());
            currentService.requestAddress(location , callback);
        }
    }

    /**
     * Stored even when no backend exists yet, so the next switchLocationService passes it on.
     */
    public void setListener(LocationCallbacks.LocationCallback listener) {
        this.listener = listener;
        if (currentService != null) {
            currentService.setListener(listener);
        }
    }

}
