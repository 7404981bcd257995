/*
 * Immutable pair of a photo's uri and bitmap; both fields are final and set only in the
 * constructor.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

/**
 * A picked photo: its uri and a bitmap of it.
 */
public class ImageItem
{
    private final Uri uri;
    private final Bitmap bitmap;

    public ImageItem(Uri uri, Bitmap bitmap)
    {
        this.uri = uri;
        this.bitmap = bitmap;
    }

    public Uri getUri()
    {
        return uri;
    }

    public Bitmap getBitmap()
    {
        return bitmap;
    }
}
