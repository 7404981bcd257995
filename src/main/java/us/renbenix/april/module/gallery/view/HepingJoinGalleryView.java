/*
 * A HepingGalleryView with the same two constructors and nothing added, so taps go to the listener
 * set on it.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo picker of the join screen, where a shared artwork waits for one more photo.
 */
public class HepingJoinGalleryView extends HepingGalleryView {

    public HepingJoinGalleryView(Context context) {
        super(context);
    }

    public HepingJoinGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
