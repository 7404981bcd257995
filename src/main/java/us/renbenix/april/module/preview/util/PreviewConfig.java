/*
 * Reads the framework's status bar height from the system resources.
 */
package us.renbenix.april.module.preview.util;

import android.content.res.Resources;

/**
 * Screen insets the preview places its views below.
 */
public class PreviewConfig {

    /** Height of the status bar, in pixels. */
    public static int getTopInset() {
        Resources resources = Resources.getSystem();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        // An id of 0 means the platform has no such dimen, so the inset is 0.
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
