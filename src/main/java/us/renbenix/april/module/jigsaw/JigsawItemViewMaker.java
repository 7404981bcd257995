/*
 * Creates one JigsawItemGroup per collage item, choosing the inner view from the item's class, and
 * keeps the view in step with the item through bind. Text sizes, sticker offsets and photo cells
 * all derive from the table size fixed at creation, matching what JigsawDataFactory draws into the
 * saved picture. Photo and metro views draw through the factory's drawMask and drawMetro.
 * bindPhoto writes a starting matrix back into a new photo's data.
 */
package us.renbenix.april.module.jigsaw;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.data.item.IconItemData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterIconItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.data.item.TextItemData;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;

/**
 * Builds the view of each jigsaw item for a table of the given pixel size: photos from the
 * selection's bitmaps, texts, icons and metro tiles.
 */
public class JigsawItemViewMaker {
    private final Context context;
    private final int width;
    private final int height;
    /**
     * Replaced only by a non-null setStyle. Its focusColor is handed to each group when make runs,
     * so setStyle must come first to affect a view.
     */
    private StyleConfig style = new StyleConfig();

    private JigsawItemViewMaker(Context context, int width, int height) {
        this.context = context;
        this.width = width;
        this.height = height;
    }

    public static JigsawItemViewMaker create(Context context, int width, int height) {
        return new JigsawItemViewMaker(context, width, height);
    }

    public void setStyle(StyleConfig style) {
        if (style != null) {
            this.style = style;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public JigsawItemGroup make(JigsawData.JigsawItemData itemData) {
        View view;
        if (itemData instanceof TextItemData) {
            view = new TextView(context);
        } else if (itemData instanceof PhotoItemData) {
            final PhotoItemData photo = (PhotoItemData) itemData;
            // Read once here, not on every frame.
            final Bitmap mask = JigsawDataFactory.loadMask(photo);
            view = new ImageView(context) {
                @Override
                public void draw(Canvas canvas) {
                    Rect cell = new Rect(0, 0, getWidth(), getHeight());
                    // The layer limits the DST_IN mask in drawMask to this view's own pixels;
                    // without it the mask would also clear whatever lies beneath the view.
                    canvas.saveLayer(new RectF(cell), null);
                    super.draw(canvas);
                    JigsawDataFactory.drawMask(canvas, photo, cell, mask);
                    canvas.restore();
                }
            };
        } else if (itemData instanceof IconItemData) {
            view = new ImageView(context);
        } else if (itemData instanceof MetroItemData) {
            final MetroItemData metro = (MetroItemData) itemData;
            view = new View(context) {
                @Override
                protected void onDraw(Canvas canvas) {
                    // Uses the maker's table size, not the tile's, for text sizes, so the tile
                    // looks as it will in the saved picture.
                    JigsawDataFactory.drawMetro(canvas, metro, new Rect(0, 0, getWidth(), getHeight()), width, height);
                }
            };
        } else {
            view = new View(context);
        }
        JigsawItemGroup group = new JigsawItemGroup(context, itemData, view, style.focusColor);
        bind(group);
        return group;
    }

    /**
     * Shows the group's item in its view again, after the item changed.
     */
    public void bind(JigsawItemGroup group) {
        JigsawData.JigsawItemData itemData = group.getJigsawItemData();
        View view = group.getView();
        if (itemData instanceof PhotoItemData) {
            bindPhoto((PhotoItemData) itemData, (ImageView) view);
        } else if (itemData instanceof TextItemData) {
            TextItemData text = (TextItemData) itemData;
            TextView textView = (TextView) view;
            textView.setText(text.getContent());
            textView.setTextColor(text.getTextColor());
            textView.setGravity(text.getGravity());
            // The text size is a fraction of the table's shorter side, e.g. 0.05 x 1080 = 54 px,
            // the same rule drawText uses for the saved picture.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getSizeRate() * Math.min(width, height));
            // Without font padding the TextView lines up with the StaticLayout drawn for the
            // picture, which also leaves padding out.
            textView.setIncludeFontPadding(false);
        } else if (itemData instanceof IconItemData) {
            IconItemData icon = (IconItemData) itemData;
            ImageView imageView = (ImageView) view;
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A file path takes precedence over a resource id; with neither, the view keeps its
            // previous image.
            if (icon.getIcon() != null) {
                imageView.setImageBitmap(BitmapFactory.decodeFile(icon.getIcon()));
            } else if (icon.getIconRes() != 0) {
                imageView.setImageResource(icon.getIconRes());
            }
            // Scaled and moved about the cell's centre, as the saved picture draws it.
            if (icon instanceof PosterIconItemData) {
                // Scale and translation go on the whole group, not just the image. The translation
                // is a fraction of the table size, so 0.1 on a 1080-wide table moves the group 108
                // px.
                group.setScaleX(((PosterIconItemData) icon).getScale());
                group.setScaleY(((PosterIconItemData) icon).getScale());
            }
            if (icon instanceof PosterStickerItemData) {
                group.setTranslationX(((PosterStickerItemData) icon).getTranslateX() * width);
                group.setTranslationY(((PosterStickerItemData) icon).getTranslateY() * height);
            }
        } else if (itemData instanceof MetroItemData) {
            view.invalidate();
        }
    }

    /**
     * The photo's matrix maps a bitmap of its recorded size into the cell; a photo without one is
     * centre-cropped for its small bitmap and keeps that matrix and size.
     */
    private void bindPhoto(PhotoItemData photo, ImageView imageView) {
        Uri uri = photo.getUri();
        ImageSelector selector = ImageSelector.getInstance();
        // small comes from the selector's small bitmaps and shown from its full cache, else
        // decoded from the uri; when only one exists, both use it.
        Bitmap small = uri == null ? null : selector.getSmallBitmap(uri);
        Bitmap shown = uri == null ? null : selector.getBitmapCache().get(uri);
        if (shown == null && uri != null) {
            shown = BitmapShareUtils.decodeBitmap(context, uri);
        }
        if (small == null) {
            small = shown;
        }
        imageView.setImageBitmap(shown);
        if (small == null) {
            return;
        }
        // No matrix or an identity one: the photo is not placed yet and gets a centre-crop.
        if (photo.getMatrix() == null || photo.getMatrix().isIdentity()) {
            Rect cell = JigsawDataFactory.toPixelRect(width, height, photo.getRectF());
            // Cover scale: a 540 x 720 cell and a 300 x 200 small bitmap give max(1.8, 3.6) = 3.6,
            // so 1080 x 720, shifted left by 270 to centre it.
            float scale = Math.max((float) cell.width() / small.getWidth(), (float) cell.height() / small.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate((cell.width() - small.getWidth() * scale) / 2f, (cell.height() - small.getHeight() * scale) / 2f);
            photo.setMatrix(matrix);
            // The matrix and the recorded bitmap size are stored in the item data, so later binds
            // and the saved picture start from the same placement.
            photo.setBitmapSize(small.getWidth(), small.getHeight());
        }
        Matrix viewMatrix = new Matrix(photo.getMatrix());
        // The matrix was made for the recorded size. Pre-scaling by recorded over actual size lets
        // a bigger bitmap reuse it, e.g. 300 / 3000 = 0.1 for a photo ten times wider.
        viewMatrix.preScale((float) photo.getBitmapWidth() / shown.getWidth(), (float) photo.getBitmapHeight() / shown.getHeight());
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        imageView.setImageMatrix(viewMatrix);
    }
}
