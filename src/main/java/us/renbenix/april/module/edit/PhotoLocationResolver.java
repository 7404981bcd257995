/*
 * Turns a photo's EXIF coordinates into a place and reports it through LocationCallback.
 * resolveFromUri looks up the photo's own place; resolveFromCoordinates takes given coordinates,
 * looks up the photo's place and also reports the distance between them. Both first snapshot the
 * cached device location as a fallback, run the lookup on a background thread where queryLocation
 * blocks until the manager answers, and deliver on the main thread. Results live in instance
 * fields, so overlapping runs on one instance overwrite each other.
 */
package us.renbenix.april.module.edit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.concurrent.atomic.AtomicBoolean;

import us.renbenix.april.module.common.cache2.LocationPair;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.cache2.SimpleLocation;
import us.renbenix.april.module.gallery.data.photo.PhotoExif;
import us.renbenix.april.module.gallery.data.photo.UriPathResolver;
import us.renbenix.location.LocationCallbacks;
import us.renbenix.location.data.PGLocation;

public class PhotoLocationResolver {
    /**
     * Equatorial Earth radius in kilometres, which makes distanceKm return km.
     */
    private final double earthRadius = 6378.137;
    private Context context;
    private PGLocation photoLocation;
    private PGLocation defaultLocation;

    private LocationCallback callback;
    private PGLocation resultLocation;
    private SimpleLocation photoInfo;
    private SimpleLocation sourceInfo;

    public PhotoLocationResolver(Context context) {
        this.context = context;
    }

    public void setCallback(LocationCallback callback) {
        this.callback = callback;
    }

    /**
     * The cache is read on the calling thread before background work starts, so later cache
     * changes don't affect this run.
     */
    public void resolveFromUri(final Uri uri) {
        defaultLocation = LocationWeatherManager.getInstance().getCachedLocation();

        loadFromUri(uri);
    }

    public void resolveFromCoordinates(double latitude, double longitude, Uri uri) {
        defaultLocation = LocationWeatherManager.getInstance().getCachedLocation();
        loadFromCoordinates(latitude, longitude, uri);
    }

    private void loadFromUri(final Uri uri) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    photoInfo = readPhotoInfo(uri);
                    photoLocation = queryLocation(photoInfo, new AtomicBoolean(false));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showResult(result);
            }

            protected void showResult(Void result) {
                if (photoLocation != null) {
                    if (callback != null) {
                        // Only one location exists on this path, so the pair carries null and a
                        // distance of -1.
                        LocationPair pair = new LocationPair(photoLocation, null, -1);
                        callback.onLocated(pair);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        }.execute();
    }

    private void loadFromCoordinates(final double latitude, final double longitude, final Uri uri) {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    // The given coordinates become the first location of the pair; the photo's
                    // EXIF only drives the looked-up resultLocation.
                    photoLocation = new PGLocation("location");
                    photoLocation.setLatitude(latitude);
                    photoLocation.setLongitude(longitude);

                    sourceInfo = readPhotoInfo(uri);
                    resultLocation = queryLocation(sourceInfo, new AtomicBoolean(false));

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showResult(result);
            }

            protected void showResult(Void result) {
                notifyResult();
            }
        }.execute();
    }

    private void notifyResult() {
        if (photoLocation == null || resultLocation == null) {
            if (callback != null) {
                callback.onFailed();
            }
            return;
        }

        double distance = distanceKm(photoLocation.getLatitude(), photoLocation.getLongitude(), resultLocation.getLatitude(), resultLocation.getLongitude());
        LocationPair pair = new LocationPair(photoLocation, resultLocation, distance);
        if (callback != null) {
            callback.onLocated(pair);
        }
    }

    /**
     * Haversine: d = 2R·asin(sqrt(sin²(Δlat/2) + cos lat1·cos lat2·sin²(Δlng/2))), inputs clamped
     * first, result rounded half-up to one decimal. Example: (0, 0) to (0, 1) gives about
     * 0.0174533 rad, times 6378.137 is about 111.319, returned as 111.3.
     */
    private double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        lat1 = clamp(lat1, 90.0);
        lng1 = clamp(lng1, 180.0);
        lat2 = clamp(lat2, 90.0);
        lng2 = clamp(lng2, 180.0);

        double radiansLat1 = Math.toRadians(lat1);
        double radiansLat2 = Math.toRadians(lat2);
        double latDiff = radiansLat1 - radiansLat2;
        double lngDiff = Math.toRadians(lng1) - Math.toRadians(lng2);
        double distance = 2 * Math.asin(Math.sqrt(Math
                .pow(Math.sin(latDiff / 2), 2) + Math.cos(radiansLat1)
                * Math.cos(radiansLat2) * Math.pow(Math.sin(lngDiff / 2), 2)));
        distance = distance * earthRadius;
        return new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Limits a value to [-|max|, |max|]: clamp(95, 90) gives 90, clamp(-200, 180) gives -180; NaN
     * passes through since both comparisons are false.
     */
    private double clamp(double original, double max) {
        max = Math.abs(max);

        if (original > max) {
            return max;
        }

        if (original < -max) {
            return -max;
        }

        return original;
    }

    /**
     * Returns null when the path or EXIF read fails or either coordinate is exactly zero, which
     * queryLocation treats as no photo location.
     */
    private SimpleLocation readPhotoInfo(Uri uri) {
        try {
            String imgFile = UriPathResolver.getPath(uri);
            PhotoExif exifInfo = new PhotoExif(imgFile,context);

            if (exifInfo.latitude != 0 && exifInfo.longitude != 0) {
                long time = exifInfo.dateTaken * 1000L;
                return new SimpleLocation(time, exifInfo.latitude, exifInfo.longitude);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Blocks its thread, so it is only called from doInBackground. The done flag is shared with
     * the callback, which may set it from another thread, and ends the wait early on success or
     * failure.
     */
    private PGLocation queryLocation(SimpleLocation location, final AtomicBoolean done) throws InterruptedException {
        final PGLocation result = new PGLocation("location");

        if (location != null) {
            LocationWeatherManager.getInstance().requestLocationWithCallback(location, new LocationCallbacks.EmptyCityCallback() {
                @Override
                public void onSuccess(String cityName) {
                    // On success only the city is filled; address and street are cleared.
                    result.setAddress("");
                    result.setCity(cityName);
                    result.setStreet("");
                    result.setLatitude(location.getLatitude());
                    result.setLongitude(location.getLongitude());

                    done.set(true);
                }

                @Override
                public void onFailure(String error) {
                    done.set(true);
                    System.out.println("Get image location failed: " + error);
                }
            });

            // 最多等待5秒回调结果
            int count = 100;
            while (!done.get() && count > 0) {
                Thread.sleep(50);
                count--;
            }

            // Reached on failure, timeout or an empty city: place names come from the cached
            // device location when present, but coordinates stay the photo's, so notifyResult
            // measures from the photo's spot.
            if (TextUtils.isEmpty(result.getCity())) {
                if (defaultLocation != null) {
                    result.setAddress(defaultLocation.getAddress());
                    result.setCity(defaultLocation.getCity());
                    result.setStreet(defaultLocation.getStreet());
                }
                result.setLatitude(location.getLatitude());
                result.setLongitude(location.getLongitude());
            }
        } else if (defaultLocation != null) {
            result.setAddress(defaultLocation.getAddress());
            result.setCity(defaultLocation.getCity());
            result.setStreet(defaultLocation.getStreet());
            result.setLatitude(defaultLocation.getLatitude());
            result.setLongitude(defaultLocation.getLongitude());
        } else {
            // Neither the photo nor the device has a place: the caller is told it failed.
            return null;
        }

        return result;
    }

    /**
     * Both are called on the main thread from onPostExecute; exactly one fires per completed
     * resolve call.
     */
    public interface LocationCallback {
        void onLocated(LocationPair pair);

        void onFailed();
    }
}
