/*
 * Contract for a bitmap store keyed by uri, with put, get, remove and clear.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

public interface BitmapDataLoop
{
    void put(Uri uri, Bitmap bitmap);

    void remove(Uri uri);

    void clear();

    Bitmap get(Uri uri);
}
