/*
 * Writes a small bitmap into the public DCIM/APRIL folder, then hands it to MediaSaver.saveImage
 * with a location and an orientation of 90. It inspects what reached the content resolver. The
 * first insert must carry the relative path, display name and orientation but no DATA column. The
 * returned uri must read back as many bytes as the file holds, and the file's EXIF must now hold
 * the given latitude and longitude.
 */
package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.InputStream;

import us.renbenix.location.data.PGLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaSaverTest {

    @Test
    public void aSavedPictureIsCopiedIntoTheGalleryFolderWithItsPlaceInExif() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The file sits under DCIM, which is where the expected relative path "DCIM/APRIL" and
        // display name "a.jpg" come from.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "APRIL/a.jpg");
        BitmapShareUtils.saveBitmap(Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888), 95, file.getPath());
        PGLocation location = new PGLocation("test");
        location.setLatitude(30.25);
        location.setLongitude(120.17);

        // Only the location and the orientation of 90 among these arguments are checked below.
        Uri uri = MediaSaver.saveImage(resolver, file.getPath(), 5000L, location, 90, file);

        ContentValues values = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/APRIL", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
        assertEquals("a.jpg", values.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        assertEquals(90, (int) values.getAsInteger(MediaStore.Images.Media.ORIENTATION));
        // The insert must not carry a DATA file path; the content is expected through the returned
        // uri instead.
        assertNull(values.get(MediaStore.Images.Media.DATA));
        InputStream in = resolver.openInputStream(uri);
        int size = 0;
        // Counts bytes one at a time until read returns -1. The count must equal the file length,
        // so the whole file was copied through.
        while (in.read() >= 0) {
            size++;
        }
        in.close();
        assertEquals(file.length(), size);
        float[] latLong = new float[2];
        new ExifInterface(file.getPath()).getLatLong(latLong);
        // The tolerance of 1e-4 allows for the float conversion in getLatLong.
        assertEquals(30.25, latLong[0], 1e-4);
        assertEquals(120.17, latLong[1], 1e-4);
    }
}
