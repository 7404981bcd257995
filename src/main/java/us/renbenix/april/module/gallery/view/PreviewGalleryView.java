/*
 * Adds only the two constructors to GalleryView, so taps select into ImageSelector under the
 * limit.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo picker of the free layout screen.
 */
public class PreviewGalleryView extends GalleryView {

    public PreviewGalleryView(Context context) {
        super(context);
    }

    public PreviewGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
