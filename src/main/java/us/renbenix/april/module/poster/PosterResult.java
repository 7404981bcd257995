/*
 * A plain holder whose only field carries the picked poster.
 */
package us.renbenix.april.module.poster;

import us.renbenix.resource.poster.model.PGPosterData;

/**
 * The poster chosen in the poster picker.
 */
public class PosterResult {
    public PGPosterData posterData;
}
