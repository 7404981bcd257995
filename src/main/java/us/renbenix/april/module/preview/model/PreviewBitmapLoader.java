/*
 * Builds a key from the layout name, the size and the photo URIs, draws only on a miss, and stores
 * the result in a static map. Because every loader shares that map, a view can make a new loader
 * for each draw and still hit earlier results. Photos come from ImageSelector's bitmap cache, and
 * release() empties the map.
 */
package us.renbenix.april.module.preview.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;

/**
 * Draws a layout with the picked photos into a bitmap of the asked size, each photo centre-cropped
 * into its cell. Drawn bitmaps are kept until release.
 */
public class PreviewBitmapLoader {

    private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

    private final Context context;

    public PreviewBitmapLoader(Context context) {
        this.context = context;
    }

    public Bitmap loadBitmap(ImageSize size, JigsawData data) {
        // The key is the name, the size and each photo URI in item order, e.g.
        // "grid|300x400|uriA|uriB", so the same photos in another order or at another size make a
        // new entry.
        StringBuilder key = new StringBuilder(data.getName()).append('|').append(size.getWidth())
                .append('x').append(size.getHeight());
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            if (item instanceof PhotoItemData) {
                key.append('|').append(((PhotoItemData) item).getUri());
            }
        }
        // The lookup and the draw hold one lock, so two threads asking for the same key draw it
        // only once, and draws run one at a time.
        synchronized (cache) {
            Bitmap bitmap = cache.get(key.toString());
            if (bitmap == null) {
                bitmap = draw(size, data);
                cache.put(key.toString(), bitmap);
            }
            return bitmap;
        }
    }

    private Bitmap draw(ImageSize size, JigsawData data) {
        int width = size.getWidth();
        int height = size.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (data.getBgColor() != null) {
            canvas.drawColor(data.getBgColor().getColor());
        }
        // A photo missing from this cache, or an item with no cell, is skipped, and its cell shows
        // only the background.
        Map<Uri, Bitmap> photos = ImageSelector.getInstance().getBitmapCache();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            if (!(item instanceof PhotoItemData)) {
                continue;
            }
            Bitmap photo = photos.get(((PhotoItemData) item).getUri());
            RectF cell = item.getRectF();
            if (photo == null || cell == null) {
                continue;
            }
            // Cells are fractions of the layout: a cell from 0 to 0.5 wide on a 300-pixel bitmap
            // spans 0 to 150.
            RectF dst = new RectF(cell.left * width, cell.top * height, cell.right * width, cell.bottom * height);
            // Taking the larger ratio fills the cell and overflows on one side. A 200x100 photo in
            // a 100x100 cell gets scale 1, and a translate of 50 - 100 = -50 centres it, cutting
            // 50 off each side.
            float scale = Math.max(dst.width() / photo.getWidth(), dst.height() / photo.getHeight());
            Matrix matrix = new Matrix();
            matrix.setScale(scale, scale);
            matrix.postTranslate(dst.centerX() - photo.getWidth() * scale / 2, dst.centerY() - photo.getHeight() * scale / 2);
            // Save and restore undo the clip, so the next cell is not confined to this one.
            canvas.save();
            canvas.clipRect(dst);
            canvas.drawBitmap(photo, matrix, paint);
            canvas.restore();
        }
        return result;
    }

    /** Frees every drawn preview, as when the preview is left for the editor or goes away. */
    public static void release() {
        synchronized (cache) {
            cache.clear();
        }
    }
}
