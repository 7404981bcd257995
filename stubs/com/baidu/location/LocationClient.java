// Stand-in for the Baidu location SDK's client: reports the device's fix (LocationManager) and its city (Geocoder).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;
    private final Runnable scan = new Runnable() {
        @Override
        public void run() {
            requestLocation();
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    /** Registers a listener. */
    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    /** Sets the options. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    /** Whether the client is started. */
    public boolean isStarted() {
        return started;
    }

    /** Starts the client. */
    public void start() {
        // Only sets the flag, unlike the Baidu SDK, whose start begins locating; here no fix
        // arrives until requestLocation is called.
        started = true;
    }

    /** Stops the client; no fix is delivered afterwards. */
    public void stop() {
        started = false;
        handler.removeCallbacks(scan);
    }

    /**
     * Asks for a fix: it is read off the main thread and delivered on it, then again every scan
     * span while the client runs.
     */
    public int requestLocation() {
        if (!started) return 1;
        new Thread() {
            @Override
            public void run() {
                final BDLocation location = locate();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!started) return;
                        for (BDLocationListener listener : listeners) {
                            listener.onReceiveLocation(location);
                        }
                        if (option.scanSpan >= 1000) {
                            handler.postDelayed(scan, option.scanSpan);
                        }
                    }
                });
            }
        }.start();
        return 0;
    }

    /**
     * The fix is the newest last-known location of the enabled providers, not a fresh measurement
     * as in the Baidu SDK, so it may be old.
     */
    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                if (!option.openGps && LocationManager.GPS_PROVIDER.equals(provider)) continue;
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null && (best == null || fix.getTime() > best.getTime())) best = fix;
            }
        } catch (SecurityException e) {
            best = null;
        }
        if (best == null) {
            return new BDLocation(BDLocation.TypeCriteriaException, 0, 0, 0, null);
        }
        String city = null;
        if (option.needAddress) {
            try {
                List<Address> addresses = new Geocoder(context).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
                if (addresses != null && !addresses.isEmpty()) city = addresses.get(0).getLocality();
            } catch (Exception e) {
                city = null;
            }
        }
        int type = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        return new BDLocation(type, best.getLatitude(), best.getLongitude(), best.getAltitude(), city);
    }
}
