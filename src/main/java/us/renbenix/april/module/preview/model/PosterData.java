/*
 * Holds a photo list and an index into it; size and isEmpty treat a null list as empty.
 */
package us.renbenix.april.module.preview.model;

import android.net.Uri;

import java.util.List;

/**
 * The photos of the poster preview, in selection order, and the current one.
 */
public class PosterData {

    /**
     * Index of the current photo in data; it is never checked against the list's size.
     */
    private final int position;
    private final List<Uri> data;

    public PosterData(int position, List<Uri> data) {
        this.position = position;
        this.data = data;
    }

    public int getPosition() {
        return position;
    }

    public List<Uri> getData() {
        return data;
    }

    public boolean isEmpty() {
        return data == null || data.isEmpty();
    }

    public int size() {
        return data == null ? 0 : data.size();
    }
}
