/*
 * Empties the ImageSelector singleton and releases PreviewBitmapLoader; each editor activity calls
 * it before building its first page.
 */
package us.renbenix.april.module;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.preview.model.PreviewBitmapLoader;

/**
 * Resets the module-wide state an editor screen leaves behind: the photo selection and the
 * rendered previews.
 */
public class ModuleCleaner {

    public static void clear() {
        ImageSelector.getInstance().clear();
        PreviewBitmapLoader.release();
    }
}
