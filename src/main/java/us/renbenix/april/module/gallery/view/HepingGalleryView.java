/*
 * Photo picker that leaves the selection to a listener. A tap decodes the thumbnail as the base
 * does and passes the Uri and bitmap on, without touching ImageSelector or the limit.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

/**
 * The photo picker of the puzzle-together screens: a tap hands the photo to the listener, which
 * decides the selection.
 */
public class HepingGalleryView extends GalleryView {

    public interface OnImageSelectedListener {
        void onImageSelected(Uri uri, Bitmap bitmap);
    }

    private OnImageSelectedListener listener;

    public HepingGalleryView(Context context) {
        super(context);
    }

    public HepingGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageSelectedListener(OnImageSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onImageClick(Image image) {
        Bitmap bitmap = decodeThumbnail(image.uri);
        // Nothing happens when the photo cannot be decoded or no listener is set.
        if (bitmap != null && listener != null) {
            listener.onImageSelected(image.uri, bitmap);
        }
    }
}
