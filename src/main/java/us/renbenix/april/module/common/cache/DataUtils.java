/*
 * Reports whether an ImageItem carries a drawable bitmap: the item, its bitmap and the bitmap's
 * unrecycled state are all required.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;

import us.renbenix.common.log.Logger;

public class DataUtils
{
    public static boolean isAvailable(ImageItem item) {
        if (item == null) {
            Logger.warn("DataUtils :isAvailable: uriData is null");
            return false;
        }

        Bitmap bitmap = item.getBitmap();
        return bitmap != null && !bitmap.isRecycled();
    }
}
