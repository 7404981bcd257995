/*
 * Adds only the two constructors to GalleryView, so taps select into ImageSelector under the
 * limit.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo picker of the poster and splice screens.
 */
public class PosterGalleryView extends GalleryView {

    public PosterGalleryView(Context context) {
        super(context);
    }

    public PosterGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
