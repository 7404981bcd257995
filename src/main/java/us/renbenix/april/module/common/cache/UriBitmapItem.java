/*
 * Immutable record of a uri and its two bitmaps. Nothing can change after construction, so loading
 * the big bitmap means building a new item.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A uri with its small bitmap and, when loaded, its big one.
 */
public class UriBitmapItem
{
    private final Uri uri;
    private final Bitmap smallBitmap;
    private final Bitmap bigBitmap;

    public UriBitmapItem(Uri uri, Bitmap smallBitmap, Bitmap bigBitmap)
    {
        this.uri = uri;
        this.smallBitmap = smallBitmap;
        this.bigBitmap = bigBitmap;
    }

    public Uri getUri()
    {
        return uri;
    }

    public Bitmap getSmallBitmap()
    {
        return smallBitmap;
    }

    public Bitmap getBigBitmap()
    {
        return bigBitmap;
    }
}
