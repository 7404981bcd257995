/*
 * Returns null for null, the path for a Uri with no scheme or the file scheme, and the full Uri
 * text for any other scheme, which is the form PhotoExif's content: test looks for.
 */
package us.renbenix.april.module.gallery.data.photo;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Turns a selected photo's Uri into what PhotoExif opens: the file path of a file Uri, the Uri
 * text of any other (a content Uri is read through the ContentResolver).
 */
public class UriPathResolver {
    public static String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        return uri.toString();
    }
}
