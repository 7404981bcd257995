/*
 * Binds each selected uri of a PosterData to a square thumbnail showing ImageSelector's small
 * bitmap, and marks the current one as selected. Taps become listener calls that depend on the
 * mode. The model and mode are set from outside and nothing here notifies the list, so callers
 * must refresh it after changing them.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.model.PreviewMode;

/**
 * The strip of picked photos under the poster screen. In SELECT a tap makes a photo current and a
 * tap on the current one drops it from the selection; in PREVIEW a tap shows that page and a tap
 * on the shown one goes back to SELECT.
 */
public class PreviewThumbAdapter extends RecyclerView.Adapter<PreviewThumbAdapter.ThumbHolder> {

    public interface ItemClickListener {
        void onPreviewPageSelected(int position);

        void onUriChanged(Uri uri);

        void onCurrentPageClicked(int position);

        void onPageClicked(int position);
    }

    private final Context context;
    private ItemClickListener listener;
    /**
     * Starts as SELECT until setPreviewMode changes it.
     */
    private PreviewMode previewMode = PreviewMode.SELECT;
    private PosterData posterData;

    public PreviewThumbAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
    }

    public void setPosterData(PosterData posterData) {
        this.posterData = posterData;
    }

    public PosterData getPosterData() {
        return posterData;
    }

    /** The current photo, or -1 with none. */
    public int getCurrentPos() {
        if (posterData == null || posterData.isEmpty()) {
            return -1;
        }
        // Clamped so that a stale position still names a photo: position 4 with 3 photos gives 2.
        return Math.min(posterData.getPosition(), posterData.size() - 1);
    }

    @Override
    public int getItemCount() {
        return posterData == null ? 0 : posterData.size();
    }

    @Override
    public ThumbHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(context);
        int space = context.getResources().getDimensionPixelSize(R.dimen.poster_photo_space);
        // Square thumbs fill the strip height less a margin above and below: a 200 px strip with
        // 10 px space gives 180 px thumbs. Before the parent is measured its height is 0, so the
        // preset thumb size is used.
        int side = parent.getHeight() > 2 * space ? parent.getHeight() - 2 * space
                : context.getResources().getDimensionPixelSize(R.dimen.preview_thumb_size);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(side, side);
        params.setMargins(space, space, space, space);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundResource(R.drawable.preview_thumb_background);
        // Padding of half the space leaves a ring of the background drawable visible around the
        // photo.
        int border = space / 2;
        imageView.setPadding(border, border, border, border);
        return new ThumbHolder(imageView);
    }

    @Override
    public void onBindViewHolder(final ThumbHolder holder, int position) {
        Uri uri = posterData.getData().get(position);
        holder.imageView.setImageBitmap(ImageSelector.getInstance().getSmallBitmap(uri));
        holder.imageView.setSelected(position == getCurrentPos());
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at tap time rather than the bound one, since items
                // may have moved since binding; it is -1 while the holder is being removed.
                onItemClick(holder.getAdapterPosition());
            }
        });
    }

    private void onItemClick(int position) {
        // Taps are ignored when there is no listener, or when the holder is no longer in the list.
        if (listener == null || position < 0 || position >= getItemCount()) {
            return;
        }
        boolean current = position == getCurrentPos();
        if (previewMode == PreviewMode.PREVIEW) {
            if (current) {
                listener.onCurrentPageClicked(position);
            } else {
                listener.onPageClicked(position);
            }
        } else if (current) {
            // Only this case sends the uri; every other tap reports a position.
            listener.onUriChanged(posterData.getData().get(position));
        } else {
            listener.onPreviewPageSelected(position);
        }
    }

    static class ThumbHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        ThumbHolder(ImageView imageView) {
            super(imageView);
            this.imageView = imageView;
        }
    }
}
