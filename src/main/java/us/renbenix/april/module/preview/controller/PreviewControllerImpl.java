/*
 * Registers with ImageSelector on attach. For every selection event it rebuilds a PosterData from
 * the selected uris and pushes it, with the count and progress, to the attached view. A set of
 * uris whose big bitmap has not loaded drives the progress indicator. A uri is added on UriAdded,
 * removed on BigBitmapLoaded, and the set is trimmed to the selection on any other event.
 */
package us.renbenix.april.module.preview.controller;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache.RepositoryEvents;
import us.renbenix.april.module.gallery.view.GalleryView;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.view.PreviewListView;

/**
 * Turns selection events into the poster preview: the picked photos with the newest current
 * (showModel), their count for the next button (showCount), the progress while big bitmaps load
 * (showProgress), and the editor at once when the device has no photo to pick (showEmpty).
 */
public class PreviewControllerImpl implements PreviewController, ImageSelector.OnSelectionListener {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Uris added but not yet loaded; retainAll keeps this a subset of the selection.
     */
    private final Set<Uri> loading = new HashSet<Uri>();
    private PreviewListView view;

    public PreviewControllerImpl(Context context) {
        this.context = context;
    }

    @Override
    public void attach(PreviewListView view) {
        this.view = view;
        ImageSelector.getInstance().register(this);
        // The screen is shown once the current message is done.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // If release ran, or the screen closed, before this posted task, it does nothing.
                if (PreviewControllerImpl.this.view == null || !PreviewControllerImpl.this.view.isShowing()) {
                    return;
                }
                if (GalleryView.queryImages(context).isEmpty()) {
                    PreviewControllerImpl.this.view.showEmpty();
                } else {
                    // The last selected uri becomes current. With no pick this is -1, which
                    // publish clamps to 0.
                    publish(ImageSelector.getInstance().size() - 1);
                }
            }
        });
    }

    @Override
    public void release() {
        ImageSelector.getInstance().unregister(this);
        // Drops a pending first publish so it cannot reach a released view.
        handler.removeCallbacksAndMessages(null);
        view = null;
    }

    @Override
    public void onSelectionEvent(Object event) {
        if (view == null) {
            return;
        }
        List<Uri> uris = ImageSelector.getInstance().getSelectedUris();
        if (event instanceof RepositoryEvents.UriAdded) {
            loading.add(((RepositoryEvents.UriAdded) event).uri);
            publish(uris.size() - 1);
        } else if (event instanceof RepositoryEvents.BigBitmapLoaded) {
            loading.remove(((RepositoryEvents.BigBitmapLoaded) event).uri);
            // Only the progress changes here; the shown model stays as it is.
            view.showProgress(loading.isEmpty() ? View.GONE : View.VISIBLE);
        } else {
            // Any other event forgets loading uris that are no longer selected, then republishes
            // with the last uri current.
            loading.retainAll(uris);
            publish(uris.size() - 1);
        }
    }

    private void publish(int position) {
        List<Uri> uris = ImageSelector.getInstance().getSelectedUris();
        loading.retainAll(uris);
        // The position is clamped to 0, so an empty selection still gives a model with position 0.
        view.showModel(new PosterData(Math.max(position, 0), uris));
        view.showCount(uris.size());
        view.showProgress(loading.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
