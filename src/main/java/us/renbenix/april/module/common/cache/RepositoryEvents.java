/*
 * Plain event types with public fields. Listeners tell them apart by class, since onSelectionEvent
 * takes an Object.
 */
package us.renbenix.april.module.common.cache;

import android.graphics.Bitmap;
import android.net.Uri;

import java.util.List;

/**
 * Events that UriDataRepository posts through ImageSelector.
 */
public class RepositoryEvents
{
    public static class BigBitmapLoaded
    {
        public Uri uri;
        public Bitmap bitmap;
    }

    public static class UrisUpdated
    {
        public List<Uri> oldUris;
    }

    public static class UriAdded
    {
        public Uri uri;
    }

    public static class UriRemoved
    {
        public Uri uri;
    }

    /**
     * Carries no data; its type alone is the message.
     */
    public static class Cleared
    {
    }
}
