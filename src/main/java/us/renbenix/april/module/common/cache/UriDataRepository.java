/*
 * Keeps an ordered list of Uris with two parallel bitmap caches, small and big, and posts a
 * RepositoryEvents object through ImageSelector for each change. All public methods are
 * synchronized on the repository, so the list and both caches change together. The Uri list
 * decides membership: getters return null for Uris outside it, and collectData walks it in order.
 * Big bitmaps either arrive ready through putBitmap or are loaded asynchronously by
 * BigBitmapDataLoopImpl.put, which posts BigBitmapLoaded back through this repository.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.common.log.Logger;

public class UriDataRepository
{
    UriDataSourceImpl uriSource = new UriDataSourceImpl();
    BitmapDataLoopImpl bitmapCache = new BitmapDataLoopImpl();
    /**
     * Passing this lets asynchronous big-bitmap loads post their events through post here.
     */
    BigBitmapDataLoopImpl bigBitmapCache = new BigBitmapDataLoopImpl(this);

    /**
     * Replaces the whole content with the items in their given order, reusing bitmaps that both
     * caches already hold for a Uri.
     */
    public synchronized void updateBitmaps(List<UriBitmapItem> bitmapItems)
    {
        // Snapshot taken before clearCaches wipes the caches. A Uri cached in only one of the two
        // is treated as new and rebuilt from its item.
        Map<Uri, Bitmap> small = new HashMap<Uri, Bitmap>();
        Map<Uri, Bitmap> big = new HashMap<Uri, Bitmap>();
        for (UriBitmapItem item : bitmapItems) {
            Uri uri = item.getUri();
            Bitmap smallBitmap = bitmapCache.get(uri);
            Bitmap bigBitmap = bigBitmapCache.get(uri);
            if (smallBitmap != null && bigBitmap != null) {
                small.put(uri, smallBitmap);
                big.put(uri, bigBitmap);
            }
        }

        // Read before the clear so UrisUpdated can carry the previous order.
        List<Uri> oldUris = uriSource.toList();
        clearCaches();

        int size = bitmapItems.size();
        // Duplicate Uris in the input overwrite cache entries, but uriSource.add keeps only the
        // first position.
        for (int i = 0 ; i < size ; i++) {
            UriBitmapItem bitmapItem = bitmapItems.get(i);
            Uri uri = bitmapItem.getUri();
            if (small.containsKey(uri)) {
                bigBitmapCache.putBitmap(uri, big.get(uri));
                bitmapCache.put(uri, small.get(uri));
                uriSource.add(uri);
            } else {
                Bitmap smallBitmap = bitmapItem.getSmallBitmap();
                // The assert only runs when assertions are enabled; otherwise a null small bitmap
                // is stored as is.
                assert smallBitmap != null;
                Bitmap bigBitmap = bitmapItem.getBigBitmap();
                if (bigBitmap == null)
                {
                    // Without a big bitmap, an asynchronous load at bitmapSize is started. The big
                    // cache stays empty for this Uri until it completes, and the small bitmap
                    // passed here is ignored.
                    bigBitmapCache.put(uri, smallBitmap);
                    bitmapCache.put(uri, smallBitmap);
                    uriSource.add(uri);
                }
                else
                {
                    bigBitmapCache.putBitmap(uri, bigBitmap);
                    bitmapCache.put(uri, smallBitmap);
                    uriSource.add(uri);
                }

            }
        }

        RepositoryEvents.UrisUpdated event = new RepositoryEvents.UrisUpdated();
        event.oldUris = oldUris;
        post(event);
    }

    /**
     * Returns a copy, so callers can iterate it while the repository changes.
     */
    public synchronized List<Uri> getUris()
    {
        return uriSource.toList();
    }

    /**
     * The single bitmap becomes the small entry. The big entry starts an asynchronous load, and
     * UriAdded is posted right away, before that load ends.
     */
    public synchronized void addUriData(ImageItem item)
    {
        if (DataUtils.isAvailable(item)) {
            Uri uri = item.getUri();
            Bitmap bitmap = item.getBitmap();
            bigBitmapCache.put(uri, bitmap);
            bitmapCache.put(uri, bitmap);
            uriSource.add(uri);
            RepositoryEvents.UriAdded event = new RepositoryEvents.UriAdded();
            event.uri = uri;
            post(event);
        } else {
            Logger.warn("UriDataRepository :add: smallData is not available");
        }
    }

    /**
     * Only touches Uris already listed. Null or recycled bitmaps are skipped, so the existing
     * cached entry stays. No event is posted.
     */
    public synchronized void updateItem(UriBitmapItem item)
    {
        Uri uri = item.getUri();
        if (uriSource.contains(uri)) {
            Bitmap smallBitmap = item.getSmallBitmap();
            if (smallBitmap != null && !smallBitmap.isRecycled())
                bitmapCache.put(uri, smallBitmap);
            Bitmap bigBitmap = item.getBigBitmap();
            if (bigBitmap != null && !bigBitmap.isRecycled())
                bigBitmapCache.putBitmap(uri, bigBitmap);
        }
    }

    /**
     * An unknown Uri is ignored and produces no UriRemoved event.
     */
    public synchronized void removeUri(Uri uri)
    {
        if (uriSource.contains(uri)) {
            bigBitmapCache.remove(uri);
            bitmapCache.remove(uri);
            uriSource.remove(uri);
            RepositoryEvents.UriRemoved event = new RepositoryEvents.UriRemoved();
            event.uri = uri;
            post(event);
        }
    }

    /**
     * clear posts Cleared; clearCaches posts nothing, which lets updateBitmaps report its own
     * UrisUpdated instead.
     */
    public synchronized void clear()
    {
        clearCaches();
        post(new RepositoryEvents.Cleared());
    }

    public synchronized void clearCaches()
    {
        bigBitmapCache.clear();
        bitmapCache.clear();
        uriSource.clear();
    }

    public synchronized List<ImageItem> getBigDataList()
    {
        return collectData(bigBitmapCache);
    }

    public synchronized List<ImageItem> getSmallDataList()
    {
        return collectData(bitmapCache);
    }

    /**
     * May return null for a listed Uri while its big load is still pending.
     */
    public synchronized Bitmap getBigBitmap(Uri uri)
    {
        if (uriSource.contains(uri))
            return bigBitmapCache.get(uri);
        return null;
    }

    public synchronized Bitmap getSmallBitmap(Uri uri)
    {
        if (uriSource.contains(uri))
            return bitmapCache.get(uri);
        return null;
    }

    /**
     * Returns null rather than an empty list when no Uris are listed. Items may carry a null
     * bitmap: with Uris [a, b] and only a in the cache, the result is [(a, bitmap), (b, null)].
     */
    private List<ImageItem> collectData(BitmapDataLoop cache)
    {
        int count = uriSource.size();
        if (count > 0) {
            List<ImageItem> results = new ArrayList<ImageItem>();
            List<Uri> list = uriSource.toList();
            for (int i = 0; i < count; i++) {
                Uri uri = list.get(i);
                Bitmap bitmap = cache.get(uri);
                results.add(new ImageItem(uri, bitmap));
            }

            return results;
        }

        return null;
    }

    protected void post(Object event)
    {
        ImageSelector.getInstance().post(event);
    }

    @Override
    protected Object clone() {

        // The fresh repository's own big cache is replaced by a clone whose repository is null, so
        // big loads in the copy post no events.
        UriDataRepository result = new UriDataRepository();
        result.uriSource = (UriDataSourceImpl) uriSource.clone();
        result.bigBitmapCache = (BigBitmapDataLoopImpl) bigBitmapCache.clone();
        result.bitmapCache = (BitmapDataLoopImpl) bitmapCache.clone();

        return result;
    }
}
