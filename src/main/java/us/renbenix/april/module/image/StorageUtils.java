/*
 * getFolder, getFilePath and getPuzzlePath all resolve against getAppDir, so a name is relative to
 * whichever of the two folders is available at the time of the call. getStoragePath stands apart
 * and points at the shared storage root.
 */
package us.renbenix.april.module.image;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Paths for the app's own files: under the external app folder, or the internal one when there
 * is no external storage. Nothing here creates a folder.
 */
public class StorageUtils {

    /**
     * @return the shared storage root, or null when it is not mounted
     */
    @SuppressWarnings("deprecation")
    public static String getStoragePath(Context context) {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static String getFolder(Context context, String name) {
        return new File(getAppDir(context), name).getAbsolutePath();
    }

    public static String getFilePath(Context context, String name) {
        return new File(getAppDir(context), name).getAbsolutePath();
    }

    /**
     * A new file name on each call, so each saved puzzle keeps its own file.
     */
    public static String getPuzzlePath(Context context) {
        // Puzzle pictures go into the PUZZLE folder named by the current time in milliseconds;
        // saveBitmap creates that folder when it writes there.
        return new File(getFolder(context, "PUZZLE"), "puzzle_" + System.currentTimeMillis() + ".jpg")
                .getAbsolutePath();
    }

    private static File getAppDir(Context context) {
        // getExternalFilesDir returns null while shared storage is unavailable.
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
