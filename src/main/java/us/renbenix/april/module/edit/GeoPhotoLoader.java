/*
 * Finds the first selected photo whose EXIF has nonzero latitude and longitude and passes that
 * spot to LocationWeatherManager for a weather and place request. loadLatestGeoPhoto scans on a
 * background thread, then on the main thread starts the request and, in debug builds, shows a
 * toast. getLocationInfo reads whatever the scan stored.
 */
package us.renbenix.april.module.edit;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import us.renbenix.april.appbase.AppConfig;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.cache2.SimpleLocation;
import us.renbenix.april.module.common.cache2.WeatherLocation;
import us.renbenix.april.module.gallery.data.photo.PhotoExif;
import us.renbenix.april.module.gallery.data.photo.UriPathResolver;

public class GeoPhotoLoader {

    private Context context;
    private SimpleLocation latestPhoto;

    public GeoPhotoLoader(Context context) {
        this.context = context;
    }

    public void loadLatestGeoPhoto() {
        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                for (Uri uri : ImageSelector.getInstance().getSelectedUris()) {
                    try {
                        String imgFile = UriPathResolver.getPath(uri);
                        PhotoExif exifInfo = new PhotoExif(imgFile,context);

                        // A zero in either coordinate counts as no GPS data, so a photo exactly on
                        // the equator or prime meridian is skipped; the first match ends the scan.
                        if (exifInfo.latitude != 0 && exifInfo.longitude != 0) {
                            // The 1000L operand makes the product a long.
                            long time = exifInfo.dateTaken * 1000L;
                            latestPhoto = new SimpleLocation(time, exifInfo.latitude, exifInfo.longitude);
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                showResult(result);
            }

            protected void showResult(Void result) {
                if (latestPhoto != null) {
                    LocationWeatherManager.getInstance().requestWeatherAndLocation(latestPhoto);
                    if (AppConfig.DEBUG) {
                        Toast.makeText(context, "加载照片（" + latestPhoto.getLatitude() + ", " + latestPhoto.getLongitude() + ")", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (AppConfig.DEBUG) {
                        Toast.makeText(context, "无照片经纬度信息", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }.execute();
    }

    /**
     * Before the scan finishes, or when no selected photo has coordinates, this falls back to the
     * default location weather.
     */
    public WeatherLocation getLocationInfo() {
        if (latestPhoto != null) {
            return LocationWeatherManager.getInstance().getLocationWeather(latestPhoto);
        } else {
            return LocationWeatherManager.getInstance().getDefaultLocationWeather();
        }
    }
}
