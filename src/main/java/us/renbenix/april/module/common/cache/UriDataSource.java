/*
 * Contract for a uri store: add, remove, clear, a membership test and a list of its contents.
 */
package us.renbenix.april.module.common.cache;

import android.net.Uri;

import java.util.List;

public interface UriDataSource
{
    void add(Uri uri);

    void remove(Uri uri);

    void clear();

    boolean contains(Uri uri);

    List<Uri> toList();
}
