/*
 * In-memory Uri-to-Bitmap map with no size limit, no eviction and no locking of its own. get and
 * remove log a warning for an absent Uri instead of failing.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import us.renbenix.common.log.Logger;

public class BitmapDataLoopImpl implements BitmapDataLoop
{
    /**
     * Protected so subclasses can read it and their clone can swap in a copied map.
     */
    protected HashMap<Uri, Bitmap> bitmaps = new HashMap<Uri, Bitmap>();

    @Override
    public void put(Uri uri, Bitmap bitmap) {

        // A null Uri is dropped, but a null bitmap for a real Uri is stored.
        if (uri == null) {
            Logger.info("BitmapDataLoopImpl :put: url is null");
            return;
        }

        bitmaps.put(uri, bitmap);
    }

    @Override
    public void remove(Uri uri) {

        if (containsUri(uri)) {
            bitmaps.remove(uri);
        } else {
            Logger.warn("BitmapDataLoopImpl :delete: <<" + uri + ">> is not exist");
        }
    }

    @Override
    public void clear() {
        bitmaps.clear();
    }

    @Override
    public Bitmap get(Uri uri) {

        // Checking the key first separates an absent Uri, which logs a warning, from one stored
        // with a null bitmap, which returns null quietly.
        if (containsUri(uri)) {
            return bitmaps.get(uri);
        }
        Logger.warn("BitmapDataLoopImpl :get: <<" + uri + ">> is not exist");
        return null;
    }

    public boolean containsUri(Uri uri) {
        return bitmaps.containsKey(uri);
    }

    @Override
    protected Object clone()
    {
        HashMap<Uri, Bitmap> copyData = new HashMap<Uri, Bitmap>();
        Set<Map.Entry<Uri, Bitmap>> entries = bitmaps.entrySet();
        for (Map.Entry<Uri, Bitmap> entry : entries) {
            copyData.put(entry.getKey(), entry.getValue());
        }

        // Copies keys and Bitmap references into a fresh map; the bitmaps are shared with the
        // original.
        BitmapDataLoopImpl result = new BitmapDataLoopImpl();
        result.bitmaps = copyData;

        return result;
    }
}
