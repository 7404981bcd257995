/*
 * Registers a JPEG that is already on disk with the system gallery. When a location is given, the
 * GPS position is first written into the file's EXIF. Then an existing MediaStore row for that
 * path is updated, or a new one is inserted. Before Android 10 the new row points at the file
 * itself; later releases get a new entry whose bytes are copied from the file, which stays where
 * it is.
 */
package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import us.renbenix.common.log.Logger;
import us.renbenix.location.data.PGLocation;

/**
 * Puts a saved JPEG into the gallery (MediaStore) with its date and orientation; the place goes
 * into the picture's EXIF.
 */
public class MediaSaver {

    public static Uri saveImage(ContentResolver resolver, String path, long dateTaken, PGLocation location, int orientation, File file) {
        if (location != null) {
            try {
                // The EXIF is rewritten in the file at path before the gallery sees it; a failure
                // is only logged and the save goes on without a position.
                ExifInterface exif = new ExifInterface(path);
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDms(location.getLatitude()));
                // EXIF keeps the value unsigned, so the sign goes into the reference letter: a
                // negative latitude becomes "S", a negative longitude "W".
                exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, location.getLatitude() < 0 ? "S" : "N");
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDms(location.getLongitude()));
                exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, location.getLongitude() < 0 ? "W" : "E");
                exif.saveAttributes();
            } catch (IOException e) {
                Logger.error("MediaSaver exif " + path + ": " + e);
            }
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.ORIENTATION, orientation);
        // On Android 10 and later, a row whose DATA column equals the path gets the date and
        // orientation written into it, and null is returned with no new entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                && resolver.update(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values, MediaStore.Images.Media.DATA + "=?", new String[]{path}) > 0) {
            // The system already indexed the file where it was written.
            return null;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The title drops the extension, so "puzzle_12.jpg" gives "puzzle_12"; a name with no dot,
        // or whose only dot comes first, is used whole.
        values.put(MediaStore.Images.Media.TITLE, dot > 0 ? name.substring(0, dot) : name);
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // DATE_TAKEN is in milliseconds but DATE_ADDED in seconds, hence the division by 1000.
        values.put(MediaStore.Images.Media.DATE_ADDED, dateTaken / 1000);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, path);
            values.put(MediaStore.Images.Media.SIZE, file.length());
            return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        }
        // Since Android 10 the gallery owns its files: the picture is copied into a new entry of
        // the same folder.
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativePath(file));
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        // A failed insert returns null, which is passed back without copying; a failed copy is
        // only logged and the entry's uri is still returned.
        if (uri != null) {
            try {
                copy(file, resolver.openOutputStream(uri));
            } catch (IOException e) {
                Logger.error("MediaSaver copy " + path + ": " + e);
            }
        }
        return uri;
    }

    /**
     * The file's folder from the shared DCIM or Pictures folder on, "DCIM/APRIL" for example; DCIM
     * for a folder elsewhere.
     */
    private static String relativePath(File file) {
        String dir = file.getParent() + File.separator;
        for (String top : new String[]{Environment.DIRECTORY_DCIM, Environment.DIRECTORY_PICTURES}) {
            // The separators on both sides make only a whole folder name match, and the one
            // appended to dir lets a path ending in that folder match too: /x/Pictures gives
            // "Pictures".
            int start = dir.indexOf(File.separator + top + File.separator);
            if (start >= 0) {
                return dir.substring(start + 1, dir.length() - 1);
            }
        }
        return Environment.DIRECTORY_DCIM;
    }

    /**
     * Degrees as EXIF rationals: 30.25 gives "30/1,15/1,0/1000".
     */
    private static String toDms(double degrees) {
        double value = Math.abs(degrees);
        int d = (int) value;
        int m = (int) ((value - d) * 60);
        // Minutes and seconds come from the fraction left after whole degrees, with seconds kept
        // in thousandths. So -33.8688 gives "33/1,52/1,7680/1000".
        long s = Math.round(((value - d) * 60 - m) * 60 * 1000);
        return d + "/1," + m + "/1," + s + "/1000";
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            // Reads until the end of the stream; copy closes both streams, including the one it
            // was given.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }
}
