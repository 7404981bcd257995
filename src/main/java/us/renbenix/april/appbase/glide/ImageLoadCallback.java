/*
 * Receives the outcome of GlideConfigurator.loadImage.
 */
package us.renbenix.april.appbase.glide;

import android.graphics.Bitmap;

public interface ImageLoadCallback {

    /** The bitmap may be null. */
    void onLoaded(Bitmap bitmap);

    void onFailed(String msg);
}
