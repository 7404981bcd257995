/*
 * Resolves a named subdirectory of the app's private files directory and creates it on first use.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;

import java.io.File;

public class PathUtils {

    /**
     * @return the app's files directory for name, created if missing
     */
    public static String getDirectory(String name) {
        // Needs ViewUtils.init to have run, since the context is null before then.
        Context context = ViewUtils.getInstance().getContext();
        File dir = new File(context.getFilesDir(), name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }
}
