package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import us.renbenix.location.data.PGLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaSaverTest {

    @Test
    public void aPictureGoesIntoTheGalleryWithItsPlaceOnlyWhenOneIsKnown() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File a = new File(dcim, "a.jpg");
        File b = new File(dcim, "b.jpg");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        PGLocation location = new PGLocation("test");
        location.setLatitude(30.25);
        location.setLongitude(120.17);
        MediaSaver.saveImage(resolver, a.getPath(), 5000L, location, 90, a);
        MediaSaver.insertImage(resolver, b.getPath(), 5000L, null, 0, b);

        ContentValues first = shadowOf(resolver).getInsertStatements().get(0).getContentValues();
        assertEquals(a.getPath(), first.getAsString(MediaStore.Images.Media.DATA));
        assertEquals("a", first.getAsString(MediaStore.Images.Media.TITLE));
        assertEquals(5L, (long) first.getAsLong(MediaStore.Images.Media.DATE_ADDED));
        assertEquals(90, (int) first.getAsInteger(MediaStore.Images.Media.ORIENTATION));
        assertEquals(30.25, first.getAsDouble(MediaStore.Images.Media.LATITUDE), 1e-9);
        ContentValues second = shadowOf(resolver).getInsertStatements().get(1).getContentValues();
        assertFalse(second.containsKey(MediaStore.Images.Media.LATITUDE));
    }
}
