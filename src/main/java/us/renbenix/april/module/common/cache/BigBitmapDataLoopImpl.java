/*
 * Keeps a second, larger bitmap for each Uri on top of the plain map cache it inherits. put does
 * not store the bitmap it is given. Instead it asks GlideConfigurator to load the Uri at a
 * bitmapSize square, and marks the Uri in loadingUris so a repeated put is skipped while that load
 * is pending. When the load finishes, the bitmap goes into the inherited map, the mark is cleared
 * and a BigBitmapLoaded event is posted through the repository. putBitmap stores a ready bitmap
 * directly, with no load and no event.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import us.renbenix.april.appbase.glide.BitmapCallback;
import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.common.log.Logger;

public class BigBitmapDataLoopImpl extends BitmapDataLoopImpl
{
    /**
     * Edge of the square load target: 70% of screen width, rounded, computed once when the class
     * loads; e.g. a 1080 px wide screen gives 756.
     */
    public static final int bitmapSize = Math.round(ViewUtils.getInstance().getScreenWidth() * 0.7F);
    /**
     * Target for BigBitmapLoaded events; clones hold null here, so their loads post nothing.
     */
    private UriDataRepository repository;

    /** Uris whose big bitmap is currently being loaded */
    private List<Uri> loadingUris = Collections.synchronizedList(new ArrayList<Uri>());

    public BigBitmapDataLoopImpl(UriDataRepository repository)
    {
        this.repository = repository;
    }

    @Override
    public void put(final Uri uri, final Bitmap bitmap)
    {
        // A pending load for the same Uri wins; the bitmap argument is never used on either path.
        if (loadingUris.contains(uri)) {
            Logger.info("BigBitmapDataLoopImpl :put: skip");
            return;
        }

        addLoading(uri);

        final ImageSize size = new ImageSize(bitmapSize, bitmapSize);
        GlideConfigurator.getInstance().loadBitmap(uri, size, new BitmapCallback() {
            @Override
            public void onComplete(Bitmap newBitmap) {
                // The cache is filled before the event goes out, so a listener that reads the big
                // bitmap on BigBitmapLoaded finds it.
                putCached(uri, newBitmap);
                removeLoading(uri);
                postEvent(uri, newBitmap);
                Logger.info("BigBitmapDataLoopImpl :onComplete: >>>>>>>>");
            }

            @Override
            public void onError(String error) {
                // On error the Uri is only unmarked; nothing is cached, and a later put may try
                // again.
                removeLoading(uri);
            }
        });
    }

    /**
     * Direct store path used when the caller already has the big bitmap; skips the loading mark
     * and posts no event.
     */
    public void putBitmap(Uri uri, Bitmap bitmap) {
        super.put(uri, bitmap);
    }

    @Override
    public void clear() {
        // Only forgets the pending marks; a load already started still stores its result and posts
        // when it completes.
        loadingUris.clear();
        super.clear();
    }
    private void postEvent(Uri uri, Bitmap newBitmap)
    {
        if (repository != null) {
            RepositoryEvents.BigBitmapLoaded event = new RepositoryEvents.BigBitmapLoaded();
            event.uri = uri;
            event.bitmap = newBitmap;
            repository.post(event);
        }
    }

    private void removeLoading(Uri uri)
    {
        if (loadingUris.contains(uri)) {
            loadingUris.remove(uri);
        }
    }

    private void addLoading(Uri uri)
    {
        if (!loadingUris.contains(uri)) {
            loadingUris.add(uri);
        }
    }

    private void putCached(Uri uri, Bitmap newBitmap)
    {
        super.put(uri, newBitmap);
    }

    @Override
    protected Object clone() {

        // The clone gets its own map holding the same Bitmap objects; the bitmaps themselves are
        // shared, not copied.
        HashMap<Uri, Bitmap> copyData = new HashMap<Uri, Bitmap>();
        Set<Map.Entry<Uri, Bitmap>> entries = bitmaps.entrySet();
        for (Map.Entry<Uri, Bitmap> entry : entries) {
            copyData.put(entry.getKey(), entry.getValue());
        }

        // A null repository keeps the clone's loads from posting events; its loadingUris starts
        // empty.
        BigBitmapDataLoopImpl result = new BigBitmapDataLoopImpl(null);
        result.bitmaps = copyData;

        return result;
    }
}
