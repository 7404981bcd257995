/*
 * Lists the device's images from MediaStore, newest first, in a four-column RecyclerView added
 * below the view's existing children, and reflects ImageSelector's selection in each cell's
 * selected state. init builds the grid once and registers with ImageSelector, and loadImages fills
 * the list. resume and pause register and unregister, and release also clears the list. A tap
 * removes a picked photo, shows a toast at the limit, or decodes a small bitmap and adds it to the
 * selector with the photo's rotation. Every selection event redraws the grid.
 */
package us.renbenix.april.module.gallery.view;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.common.log.Logger;

/**
 * The device's photos (MediaStore, newest first) in a grid under the toolbar the layout gives
 * it. A tap picks a photo into ImageSelector, up to the limit, or drops a picked one.
 */
public class GalleryView extends LinearLayout implements ImageSelector.OnSelectionListener {

    private static final int COLUMNS = 4;
    private static final int THUMB_SIZE = 320;

    /** A photo of the device and its rotation in degrees. */
    public static class Image {
        public final Uri uri;
        public final int orientation;

        public Image(Uri uri, int orientation) {
            this.uri = uri;
            this.orientation = orientation;
        }
    }

    private final List<Image> images = new ArrayList<Image>();
    private RecyclerView recyclerView;
    /**
     * There is no limit until setLimitSize is called.
     */
    private int limitSize = Integer.MAX_VALUE;

    public GalleryView(Context context) {
        this(context, null);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static List<Image> queryImages(Context context) {
        List<Image> result = new ArrayList<Image>();
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.ORIENTATION},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // When the query returns null, the list is empty.
        if (cursor == null) {
            return result;
        }
        try {
            while (cursor.moveToNext()) {
                // Column 0 is _ID and column 1 is ORIENTATION, in the projection's order; each
                // photo's Uri is the content Uri with its id appended.
                Uri uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(cursor.getLong(0)));
                // A missing orientation counts as 0 degrees.
                result.add(new Image(uri, cursor.isNull(1) ? 0 : cursor.getInt(1)));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    public void init() {
        // The grid is built only on the first init; later calls only register again.
        if (recyclerView == null) {
            recyclerView = new RecyclerView(getContext());
            recyclerView.setLayoutManager(new GridLayoutManager(getContext(), COLUMNS));
            recyclerView.setAdapter(new ImageAdapter());
            // Height 0 with weight 1 lets the grid fill the space left below the earlier children.
            addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        ImageSelector.getInstance().register(this);
    }

    public void setLimitSize(int limitSize) {
        this.limitSize = limitSize;
    }

    public void loadImages() {
        images.clear();
        images.addAll(queryImages(getContext()));
        // init must come first, since this uses the grid's adapter.
        recyclerView.getAdapter().notifyDataSetChanged();
    }

    public void resume() {
        ImageSelector.getInstance().register(this);
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    public void pause() {
        ImageSelector.getInstance().unregister(this);
    }

    public void release() {
        ImageSelector.getInstance().unregister(this);
        images.clear();
    }

    @Override
    public void onSelectionEvent(Object event) {
        if (recyclerView != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    /** A tap on a photo: drops it when picked, else picks it while the limit allows. */
    protected void onImageClick(Image image) {
        ImageSelector selector = ImageSelector.getInstance();
        if (selector.isSelected(image.uri)) {
            selector.removeUri(image.uri);
            return;
        }
        // The limit is checked only for new picks, so a picked photo can always be dropped.
        if (selector.size() >= limitSize) {
            Toast.makeText(getContext(), getResources().getString(R.string.gallery_limit_toast, limitSize), Toast.LENGTH_SHORT).show();
            return;
        }
        Bitmap bitmap = decodeThumbnail(image.uri);
        if (bitmap != null) {
            // A photo that cannot be decoded is not added and gets no message.
            selector.add(new ImageItem(image.uri, bitmap), image.orientation);
        }
    }

    /** A bitmap of the photo no larger than about THUMB_SIZE on its short side; null when unreadable. */
    protected Bitmap decodeThumbnail(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            // The first pass reads only the dimensions into options.
            decode(uri, options);
            int sample = 1;
            // The sample doubles while the short side would still be at least THUMB_SIZE after the
            // next halving. For a 4000×3000 photo: 1500, 750 and 375 pass, then 3000/16 = 187
            // stops, so the sample is 8 and the short side 375.
            while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= THUMB_SIZE) {
                sample *= 2;
            }
            // New options turn off inJustDecodeBounds for the real decode.
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            return decode(uri, options);
        } catch (IOException e) {
            Logger.warn("GalleryView :decodeThumbnail: " + uri + " " + e.getMessage());
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContext().getContentResolver().openInputStream(uri);
        // A null stream becomes an IOException, so decodeThumbnail's catch logs it and returns
        // null.
        if (in == null) {
            throw new IOException("no stream");
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return images.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView imageView = new ImageView(parent.getContext());
            // Cells are square, with a height of a quarter of the screen width and a width that
            // fills the column.
            int side = getResources().getDisplayMetrics().widthPixels / COLUMNS;
            imageView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, side));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setBackgroundResource(R.drawable.preview_thumb_background);
            int border = getResources().getDimensionPixelSize(R.dimen.poster_photo_space);
            imageView.setPadding(border, border, border, border);
            return new RecyclerView.ViewHolder(imageView) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            Image image = images.get(position);
            ImageView imageView = (ImageView) holder.itemView;
            // The selection is read at bind time, which is why every selection event rebinds the
            // whole grid.
            imageView.setSelected(ImageSelector.getInstance().isSelected(image.uri));
            Glide.with(getContext()).load(image.uri).centerCrop().into(imageView);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, since the holder may since have been
                    // rebound; a click is ignored while the holder has no adapter position.
                    int pos = holder.getAdapterPosition();
                    if (pos != RecyclerView.NO_POSITION) {
                        onImageClick(images.get(pos));
                    }
                }
            });
        }
    }
}
