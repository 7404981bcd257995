/*
 * Checks that PhotoLocationResolver reports the place where a photo was taken, through its
 * callback. Each test writes a small JPEG whose EXIF data may hold a GPS position. It then
 * resolves the photo either on its own or against given coordinates, and polls until the callback
 * reports a pair or a failure. setUp starts a geo server that knows two cities and records a
 * device place, so a photo without GPS can fall back to that place. tearDown stops the server and
 * restores the default locale.
 */
package us.renbenix.april.module.edit;

import android.app.Application;
import android.media.ExifInterface;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Locale;

import javax.imageio.ImageIO;

import standin.GeoWeatherServer;
import us.renbenix.april.module.common.cache2.LocationPair;
import us.renbenix.april.module.common.cache2.StandInSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static us.renbenix.april.module.common.cache2.StandInSupport.*;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = StandInSupport.CityGeocoder.class)
public class PhotoLocationResolverTest {
    private Application app;
    private GeoWeatherServer server;
    private Locale locale;
    /**
     * A one-slot array so the anonymous callback can store the pair that resolve later returns; it
     * stays null when only onFailed is called.
     */
    private final LocationPair[] result = new LocationPair[1];
    private boolean failed;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // The server knows two cities, each given as latitude, longitude and name; a photo's GPS
        // position is matched against them.
        server = startServer("city 31.23 121.47 上海市\ncity 39.90 116.40 北京市\n");
        // Records a device position and city, used when the photo has no GPS data.
        startLocated(app, 22.54, 114.06, "深圳市");
    }

    @After
    public void tearDown() {
        stopServer(server);
        Locale.setDefault(locale);
    }

    @Test
    public void photoWithGpsGivesItsCity() throws Exception {
        // The EXIF rationals give degrees, minutes and seconds: 31 + 13/60 + 48/3600 = 31.23 and
        // 121 + 28/60 + 12/3600 = 121.47, the first city on the server.
        LocationPair pair = resolve(photo("31/1,13/1,48/1", "121/1,28/1,12/1"), false);
        assertEquals("上海市", pair.getFirst().getCity());
        // The latitude comes from a degrees-minutes-seconds conversion, so the check allows 1e-4.
        assertEquals(31.23, pair.getFirst().getLatitude(), 1e-4);
    }

    @Test
    public void coordinatesGiveTheDistanceToThePhoto() throws Exception {
        LocationPair pair = resolve(photo("31/1,13/1,48/1", "121/1,28/1,12/1"), true);
        assertEquals("上海市", pair.getSecond().getCity());
        // The coordinates given are those of the server's second city, so the distance is measured
        // between the two cities: about 1068, with a tolerance of 5.
        assertEquals(1068.0, pair.getDistance(), 5.0);
    }

    @Test
    public void photoWithoutGpsGivesTheDevicePlace() throws Exception {
        LocationPair pair = resolve(photo(null, null), false);
        assertEquals("深圳市", pair.getFirst().getCity());
        // The device place is returned exactly as it was recorded, so the tolerance is tight.
        assertEquals(22.54, pair.getFirst().getLatitude(), 1e-9);
    }

    @Test
    public void photoWithoutGpsOnADeviceWithoutPlaceFails() throws Exception {
        // Clearing the cached location leaves no device place, so a photo without GPS can only end
        // in onFailed.
        app.getSharedPreferences("cache_location", 0).edit().clear().commit();
        startStack(app);
        assertNull(resolve(photo(null, null), false));
        assertTrue(failed);
    }

    private LocationPair resolve(Uri uri, boolean fromBeijing) throws Exception {
        PhotoLocationResolver resolver = new PhotoLocationResolver(app);
        resolver.setCallback(new PhotoLocationResolver.LocationCallback() {
            public void onLocated(LocationPair pair) {
                result[0] = pair;
            }

            public void onFailed() {
                failed = true;
            }
        });
        if (fromBeijing) {
            resolver.resolveFromCoordinates(39.90, 116.40, uri);
        } else {
            resolver.resolveFromUri(uri);
        }
        // Blocks until either callback has fired; only after that is result[0] meaningful.
        waitFor(new Condition() {
            public boolean met() {
                return result[0] != null || failed;
            }
        });
        return result[0];
    }

    /** A JPEG taken on 2015-06-01, with the given EXIF GPS position (none when null). */
    private Uri photo(String latitude, String longitude) throws Exception {
        File file = new File(app.getCacheDir(), "photo.jpg");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, "2015:06:01 10:00:00");
        if (latitude != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, latitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, longitude);
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
        }
        exif.saveAttributes();
        return Uri.fromFile(file);
    }
}
