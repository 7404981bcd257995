/*
 * Ordered list of Uris without duplicates. add keeps the first position of a Uri, remove warns
 * when it is absent, contains answers false for null, and toList hands out a copy.
 */
package us.renbenix.april.module.common.cache;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.common.log.Logger;

public class UriDataSourceImpl implements UriDataSource
{
    private ArrayList<Uri> uris = new ArrayList<Uri>();

    @Override
    public void add(Uri uri) {
        // A duplicate add is dropped with a warning. A null Uri passes this check, because
        // contains reports false for null, so null is appended.
        if (contains(uri)) {
            Logger.warn("UriDataSourceImpl :delete: url is not exist");
            return;
        }
        uris.add(uri);
    }

    @Override
    public void remove(Uri uri) {
        if (contains(uri)) {
            uris.remove(uri);
        } else {
            Logger.warn("UriDataSourceImpl :delete: url is not exist");
        }
    }

    @Override
    public void clear() {
        uris.clear();
    }

    @Override
    public boolean contains(Uri uri) {
        if (uri == null) {
            return false;
        }
        return uris.contains(uri);
    }

    public int size() {
        return uris.size();
    }

    @Override
    public List<Uri> toList()
    {
        // Always returns a new list, empty rather than null when there are no Uris, so callers may
        // modify it freely.
        int count = size();
        if (count > 0) {

            List<Uri> result = new ArrayList<Uri>();
            for (int i = 0; i < count; i++) {
                result.add(uris.get(i));
            }

            return result;
        }

        return new ArrayList<Uri>();
    }

    @Override
    protected Object clone()
    {
        UriDataSourceImpl result = new UriDataSourceImpl();
        // The copied list holds the same Uri objects as the original.
        result.uris = new ArrayList<Uri>(uris);

        return result;
    }
}
