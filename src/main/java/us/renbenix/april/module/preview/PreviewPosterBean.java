package us.renbenix.april.module.preview;

import us.renbenix.resource.poster.model.PGPosterData;

/**
 * The poster handed from the preview to the poster editor.
 */
public class PreviewPosterBean {
    public PGPosterData posterData;
}
