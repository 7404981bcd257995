/*
 * Holds the single app-wide photo selection. Uris and bitmaps live in a UriDataRepository, and the
 * rotations of the small bitmaps live in a side map keyed by uri. add, removeUri and clear keep
 * the two stores in step, while getBitmapCache and getOrientation both read the repository, so a
 * caller gets each bitmap with the rotation that matches it. Listeners receive whatever object
 * post is given.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import us.renbenix.common.log.Logger;

/**
 * The process-wide photo selection, kept in one UriDataRepository, and the bus that hands its
 * RepositoryEvents to the registered listeners.
 */
public class ImageSelector
{
    public interface OnSelectionListener
    {
        void onSelectionEvent(Object event);
    }

    private static ImageSelector instance;

    private final UriDataRepository repository = new UriDataRepository();
    private final List<OnSelectionListener> listeners = new ArrayList<OnSelectionListener>();
    /**
     * Rotation in degrees per uri, set only by the two-argument add; a uri without an entry counts
     * as 0.
     */
    private final Map<Uri, Integer> orientations = new HashMap<Uri, Integer>();

    public static synchronized ImageSelector getInstance()
    {
        if (instance == null) {
            instance = new ImageSelector();
        }
        return instance;
    }

    public void register(OnSelectionListener listener)
    {
        // A listener registered twice still gets each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unregister(OnSelectionListener listener)
    {
        listeners.remove(listener);
    }

    public void post(Object event)
    {
        // Iterates over a copy, so a listener may register or unregister during its callback
        // without disturbing this loop.
        for (OnSelectionListener listener : new ArrayList<OnSelectionListener>(listeners)) {
            listener.onSelectionEvent(event);
        }
    }

    public void add(ImageItem item)
    {
        // Leaves orientations as they are, so a uri added this way reports 0 unless an earlier
        // call stored a rotation for it.
        repository.addUriData(item);
    }

    /**
     * Adds the photo with the rotation (degrees) of its small bitmap.
     */
    public void add(ImageItem item, int orientation)
    {
        orientations.put(item.getUri(), orientation);
        add(item);
    }

    public void removeUri(Uri uri)
    {
        repository.removeUri(uri);
        orientations.remove(uri);
    }

    /**
     * Selected uris leave the selection; any other uri needs a bitmap, so it goes through add.
     */
    public void select(Uri uri)
    {
        if (isSelected(uri)) {
            removeUri(uri);
        } else {
            Logger.warn("ImageSelector :select: <<" + uri + ">> has no bitmap to add");
        }
    }

    public boolean isSelected(Uri uri)
    {
        return repository.getUris().contains(uri);
    }

    public List<Uri> getSelectedUris()
    {
        return repository.getUris();
    }

    public int size()
    {
        return getSelectedUris().size();
    }

    public void clear()
    {
        orientations.clear();
        repository.clear();
    }

    public Bitmap getSmallBitmap(Uri uri)
    {
        return repository.getSmallBitmap(uri);
    }

    /**
     * The big bitmap of each selected uri, or its small one while the big one is loading.
     */
    public Map<Uri, Bitmap> getBitmapCache()
    {
        // The LinkedHashMap keeps the selection order. If uri A has a loaded big bitmap and uri B
        // has only a small one, A maps to its big bitmap and B to its small one.
        Map<Uri, Bitmap> result = new LinkedHashMap<Uri, Bitmap>();
        for (Uri uri : getSelectedUris()) {
            Bitmap bitmap = repository.getBigBitmap(uri);
            result.put(uri, bitmap != null ? bitmap : repository.getSmallBitmap(uri));
        }
        return result;
    }

    /**
     * Rotation of the bitmap getBitmapCache hands out: big bitmaps are loaded upright.
     */
    public int getOrientation(Uri uri)
    {
        // For A above this returns 0; for B it returns the rotation stored by add.
        return repository.getBigBitmap(uri) != null ? 0 : getSmallOrientation(uri);
    }

    public int getSmallOrientation(Uri uri)
    {
        Integer orientation = orientations.get(uri);
        return orientation == null ? 0 : orientation;
    }
}
