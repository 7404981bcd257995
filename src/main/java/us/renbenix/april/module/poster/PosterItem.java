/*
 * Wraps one PGPosterData for the picker's list; the field is public and mutable.
 */
package us.renbenix.april.module.poster;

import us.renbenix.resource.poster.model.PGPosterData;

/**
 * One poster shown in the poster picker.
 */
public class PosterItem {
    public PGPosterData poster;

    public PosterItem(PGPosterData poster) {
        this.poster = poster;
    }
}
