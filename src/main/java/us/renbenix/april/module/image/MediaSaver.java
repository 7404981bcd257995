package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import us.renbenix.location.data.PGLocation;

/**
 * Puts a saved JPEG into the gallery (MediaStore) with its date, orientation and location.
 */
public class MediaSaver {

    public static Uri saveImage(ContentResolver resolver, String path, long dateTaken, PGLocation location, int orientation, File file) {
        ContentValues values = new ContentValues();
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        values.put(MediaStore.Images.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        if (location != null) {
            values.put(MediaStore.Images.Media.LATITUDE, location.getLatitude());
            values.put(MediaStore.Images.Media.LONGITUDE, location.getLongitude());
        }
        return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static Uri insertImage(ContentResolver resolver, String path, long dateTaken, PGLocation location, int orientation, File file) {
        return saveImage(resolver, path, dateTaken, location, orientation, file);
    }
}
