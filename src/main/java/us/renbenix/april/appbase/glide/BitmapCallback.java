/*
 * Receives the outcome of GlideConfigurator.loadBitmap: the bitmap or an error message.
 */
package us.renbenix.april.appbase.glide;

import android.graphics.Bitmap;

public interface BitmapCallback {

    void onComplete(Bitmap bitmap);

    void onError(String error);
}
