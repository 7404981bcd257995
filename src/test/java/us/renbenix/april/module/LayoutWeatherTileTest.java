/*
 * Checks the weather tile of a layout built for a photo: the photo's EXIF time and GPS position
 * become stored weather and a stored place, and the tile's texts and icon come from them. setUp
 * starts GeoWeatherServer with observations for today at the device and for one day at Porto. It
 * then puts the device at its fix, restarts the location and weather stack, and blocks until
 * today's weather is cached. openWeatherLayout drives the UI from gallery to editor to the layout
 * panel, and each test reads the MetroItemData of the layout it lands on.
 */
package us.renbenix.april.module;

import android.app.Application;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.Supplier;

import javax.imageio.ImageIO;

import standin.GeoWeatherServer;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.cache2.StandInSupport;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.preview.FreePreviewData;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.common.cache2.StandInSupport.*;

/**
 * A fixed screen size and density, and the CityGeocoder shadow, so the device's city is whatever
 * setDeviceFix gives it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = StandInSupport.CityGeocoder.class)
public class LayoutWeatherTileTest {
    private Application app;
    private GeoWeatherServer server;
    /**
     * The default locale from before the test, restored in tearDown because setUp changes it for
     * the whole JVM.
     */
    private Locale locale;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Each weather line gives a date, latitude and longitude, then numbers of which the second
        // to fourth are used as temperature, low and high, then a sky text. The tile's "8-14°C"
        // comes from the Porto line's 8 and 14. The city line names the place at a position.
        // Today's date is computed at run time so the first line matches the day the test runs.
        server = startServer("weather " + today + " 31.23 121.47 113 25 20 30 10 200 1015 10 Sunny\n"
                + "weather 2019-03-14 41.15 -8.61 296 11 8 14 15 250 1012 10 Light rain\n"
                + "city 41.15 -8.61 Porto\n");
        setDeviceFix(app, 31.23, 121.47, "上海市");
        startStack(app);
        LocationWeatherManager.getInstance().requestLocation();
        // Blocking here means each test starts with a cached device weather, which
        // photoDateWithoutObservationStoresNoWeather relies on as its fallback.
        waitFor(new Condition() {
            public boolean met() {
                return LocationWeatherManager.getInstance().getCachedWeather() != null;
            }
        });
    }

    @After
    public void tearDown() {
        stopServer(server);
        Locale.setDefault(locale);
    }

    @Test
    public void weatherLayoutShowsThePhotosWeatherAndPlace() throws Exception {
        MetroItemData tile = openWeatherLayout("2019:03:14 12:00:00");
        // The tile's texts are, in order, the sky word, the low-high range and the city; the
        // photo's date matches the Porto line.
        assertEquals("rain", tile.getTextDataList().get(0).getContent());
        assertEquals("8-14°C", tile.getTextDataList().get(1).getContent());
        assertEquals("Porto", tile.getTextDataList().get(2).getContent());
        assertEquals(R.drawable.weather_rain, tile.getIconItemData().getIconRes());
    }

    @Test
    public void photoDateWithoutObservationStoresNoWeather() throws Exception {
        // The day after the Porto observation has no line on the server, so no weather row is
        // written. The range shown falls back to the device's cached weather, 20 to 30 from
        // today's line.
        MetroItemData tile = openWeatherLayout("2019:03:15 12:00:00");
        assertEquals(0, count(app, "weather"));
        assertEquals("20-30°C", tile.getTextDataList().get(1).getContent());
    }

    /**
     * Picks two photos, the first taken in Porto at the given time, opens the editor and, once the
     * photo's place is stored, the first weather layout of its Layout panel.
     */
    private MetroItemData openWeatherLayout(String taken) throws Exception {
        List<Uri> photos = DevicePhotos.add(2);
        final byte[] jpeg = portoPhoto(taken);
        // The first device photo's URI is made to return the EXIF-tagged JPEG. Each get returns a
        // fresh stream over the same bytes, because a stream can be read only once and the photo
        // may be opened more than once.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(photos.get(0), new Supplier<InputStream>() {
            public InputStream get() {
                return new ByteArrayInputStream(jpeg);
            }
        });
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        View root = activity.getWindow().getDecorView();
        DevicePhotos.settle(root);
        DevicePhotos.tap(activity.findViewById(R.id.preview_gallery), 0);
        DevicePhotos.tap(activity.findViewById(R.id.preview_gallery), 1);
        DevicePhotos.tap(activity.findViewById(R.id.preview_preview), 0);
        // Advances the main looper's clock by two seconds so delayed posts from opening the editor
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The photo's place is stored in the background; the test waits for exactly one location
        // row, then idles 300 ms more so work posted after the write can finish.
        waitFor(new Condition() {
            public boolean met() {
                return count(app, "location") == 1;
            }
        });
        idleFor(300);

        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        FreePreviewData data = (FreePreviewData) page.getArgumentBundle().get("key_free_preview_to_edit");
        page.getView().findViewById(R.id.edit_default_menu).performClick();
        ViewGroup layouts = page.getView().findViewById(R.id.edit_menu_holder);
        // The panel's children start with one entry per layout in the preview data, so the child
        // at index size() is the first one after them: the first weather layout.
        layouts.getChildAt(data.getJigsawDataList().size()).performClick();
        DevicePhotos.settle(root);
        // The window is settled again after the click, then the metro item is taken from the
        // jigsaw data that the layout view now shows.
        return JigsawDataBuilder.findMetroItem(((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout))
                .getJigsawTouchTableView().getJigsawData());
    }

    /** A JPEG with the EXIF capture time and the GPS position of Porto (41.15 N, 8.61 W). */
    private byte[] portoPhoto(String taken) throws Exception {
        // A 40 by 30 RGB image, all black since a new BufferedImage is zero-filled, is written to
        // the app cache, tagged in place and read back as bytes.
        File file = new File(app.getCacheDir(), "porto.jpg");
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", file);
        ExifInterface exif = new ExifInterface(file.getPath());
        // EXIF capture time uses the form yyyy:MM:dd HH:mm:ss, which is how the callers pass it.
        exif.setAttribute(ExifInterface.TAG_DATETIME_ORIGINAL, taken);
        // EXIF GPS values are degree, minute, second rationals: 41 + 9/60 = 41.15, and 8 + 36/60 +
        // 36/3600 = 8.61. The W reference makes the longitude -8.61, as in the server's Porto
        // lines.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "41/1,9/1,0/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "8/1,36/1,36/1");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "W");
        exif.saveAttributes();
        return Files.readAllBytes(file.toPath());
    }
}
