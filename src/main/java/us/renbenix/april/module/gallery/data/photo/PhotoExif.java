/*
 * Reads a photo's EXIF data, opening it from a content: Uri string through the ContentResolver or
 * otherwise as a file path. It keeps the GPS position when EXIF has one. The capture time comes
 * from the original date tag, else the plain date tag, else the file's modification time.
 */
package us.renbenix.april.module.gallery.data.photo;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * EXIF position and capture time of a photo; 0/0 when it holds no GPS position.
 */
public class PhotoExif {
    public double latitude;
    public double longitude;
    /**
     * Capture time in seconds; the file's modification time when EXIF holds none.
     */
    public long dateTaken;

    public PhotoExif(String filePath, Context ctx) throws IOException {
        ExifInterface exif;
        if (filePath.startsWith("content:")) {
            InputStream in = ctx.getContentResolver().openInputStream(Uri.parse(filePath));
            try {
                // The stream is closed once the ExifInterface is built, which has already parsed
                // the attributes.
                exif = new ExifInterface(in);
            } finally {
                in.close();
            }
        } else {
            exif = new ExifInterface(filePath);
        }
        float[] latLong = new float[2];
        if (exif.getLatLong(latLong)) {
            latitude = latLong[0];
            longitude = latLong[1];
        }
        String date = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
        if (TextUtils.isEmpty(date)) {
            date = exif.getAttribute(ExifInterface.TAG_DATETIME);
        }
        Date taken = null;
        try {
            // The EXIF date pattern, parsed in the device's default time zone; an empty or
            // unparsable date falls back to the file time.
            taken = TextUtils.isEmpty(date) ? null : new SimpleDateFormat("yyyy:MM:dd HH:mm:ss").parse(date);
        } catch (ParseException e) {
            taken = null;
        }
        // Milliseconds are cut to seconds; for example 1500000000123 ms becomes 1500000000.
        dateTaken = (taken != null ? taken.getTime() : new File(filePath).lastModified()) / 1000;
    }
}
