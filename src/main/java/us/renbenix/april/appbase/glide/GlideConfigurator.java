/*
 * Wraps Glide behind a singleton that holds the application context set by init. Both load methods
 * build a SimpleTarget of the requested size and pass it to start, which runs the Glide request at
 * once on the main thread or posts it there from any other thread. Results reach the caller's
 * callback through the target's onResourceReady and onLoadFailed, and a null exception becomes the
 * message "load failed". init must run before any load, since the request reads context.
 */
package us.renbenix.april.appbase.glide;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads bitmaps through Glide. Requests start on the main thread and their callbacks run there.
 */
public class GlideConfigurator {

    private static GlideConfigurator instance;

    private Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * synchronized so that two threads asking at first use share one instance.
     */
    public static synchronized GlideConfigurator getInstance() {
        if (instance == null) {
            instance = new GlideConfigurator();
        }
        return instance;
    }

    public void init(Application app) {
        // Stores the application context, which outlives any activity that starts a load.
        context = app.getApplicationContext();
    }

    public void release() {
        if (context != null) {
            // Clears only Glide's memory cache; the disk cache is kept.
            Glide.get(context).clearMemory();
        }
    }

    public void loadBitmap(Uri uri, ImageSize size, final BitmapCallback callback) {
        // The target and the override both take the ImageSize, so the bitmap is fitted inside
        // width x height.
        start(uri, size.getWidth(), size.getHeight(), new SimpleTarget<Bitmap>(size.getWidth(), size.getHeight()) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onComplete(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onError(e == null ? "load failed" : e.getMessage());
            }
        });
    }

    /** Loads a url, file path or Uri within the options' size. */
    public void loadImage(Object model, GlideOptions options, final ImageLoadCallback callback) {
        // A square box of maxSize bounds the longest edge: with THUMB a 1000x500 image comes back
        // at 240x120.
        int max = options.getMaxSize();
        start(model, max, max, new SimpleTarget<Bitmap>(max, max) {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                callback.onLoaded(resource);
            }

            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                callback.onFailed(e == null ? "load failed" : e.getMessage());
            }
        });
    }

    private void start(final Object model, final int width, final int height, final SimpleTarget<Bitmap> target) {
        Runnable request = new Runnable() {
            @Override
            public void run() {
                // fitCenter keeps the aspect ratio inside width x height.
                Glide.with(context).load(model).asBitmap().fitCenter()
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .override(width, height).into(target);
            }
        };
        // Glide requests have to start on the main thread, so from any other thread the request is
        // posted through handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            request.run();
        } else {
            handler.post(request);
        }
    }
}
