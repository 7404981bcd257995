/*
 * Static, stateless helpers for the editor's output pictures. computeSize, computeSaveSize and
 * calcSize turn a template proportion into pixel sizes. render and captureView draw collage data
 * or a live view into a new bitmap, and addWatermark and buildShareBitmap draw text onto a result.
 * saveBitmap writes a result as a JPEG. decodeBitmap also serves the jigsaw code for photos
 * missing from the selection's cache.
 */
package us.renbenix.april.module.image;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.jigsaw.StyleConfig;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.PGEditCoreAPI;

/**
 * Sizes, renders, captures and writes the pictures the edit and share screens make.
 */
public class BitmapShareUtils {
    private static final int OUTPUT_WIDTH = 1080;
    private static final int SAVE_WIDTH = 2048;
    private static final int MAX_SIDE = 8192;
    /**
     * The long side decodeBitmap aims for; sampling stops at the first power of two that brings
     * the long side to this or below.
     */
    private static final int DECODE_SIDE = 2048;

    /**
     * {width, height} of the output for the data's proportion, 1080 wide and at most 8192 on the
     * long side.
     */
    public static int[] computeSize(JigsawData data) {
        return scaleSize(OUTPUT_WIDTH, data.getWidth(), data.getHeight());
    }

    public static int[] computeSaveSize(JigsawData data) {
        return scaleSize(SAVE_WIDTH, data.getWidth(), data.getHeight());
    }

    /**
     * Keeps the width at baseWidth and derives the height from the proportion, then shrinks both
     * by one factor if the long side passes MAX_SIDE. Example: base 1080 for a 1:10 proportion
     * gives h 10800, so both scale by 8192/10800 to 819 x 8192.
     */
    private static int[] scaleSize(int baseWidth, float width, float height) {
        float w = baseWidth;
        float h = baseWidth * height / width;
        float longSide = Math.max(w, h);
        if (longSide > MAX_SIDE) {
            w = w * MAX_SIDE / longSide;
            h = h * MAX_SIDE / longSide;
        }
        return new int[]{Math.round(w), Math.round(h)};
    }

    /**
     * The largest {width, height} of the given proportion inside the area.
     */
    public static int[] fitSize(int areaWidth, int areaHeight, float width, float height) {
        // The smaller factor is the one that fits: a 1080 x 1152 area and a 3:4 proportion give
        // min(360, 288) = 288, so 864 x 1152.
        float scale = Math.min(areaWidth / width, areaHeight / height);
        return new int[]{Math.round(width * scale), Math.round(height * scale)};
    }

    /**
     * {width, height} on screen (the screen width, at most 60% of the screen height) and {width,
     * height} of the output, for a template proportion.
     */
    public static int[] calcSize(float widthRatio, float heightRatio) {
        ViewUtils viewUtils = ViewUtils.getInstance();
        int[] view = fitSize(viewUtils.getScreenWidth(), viewUtils.getScreenHeight() * 3 / 5, widthRatio, heightRatio);
        int[] output = scaleSize(OUTPUT_WIDTH, widthRatio, heightRatio);
        return new int[]{view[0], view[1], output[0], output[1]};
    }

    public static ViewGroup.LayoutParams createLayoutParams(int width, int height) {
        return new FrameLayout.LayoutParams(width, height);
    }

    public static Bitmap captureView(View view, int width, int height) {
        // Bitmap.createBitmap rejects a zero width or height, so each side is raised to at least 1
        // px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A view that has not been laid out yet has zero size; the scale is then skipped, avoiding
        // a division by zero, and the view draws unscaled.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            canvas.scale((float) width / view.getWidth(), (float) height / view.getHeight());
        }
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Writes the app's name into the bottom right corner of the width x height picture, sized from
     * its shorter side.
     */
    public static Bitmap addWatermark(Bitmap bitmap, int width, int height, StyleConfig style, Context context) {
        // The text size is a thirtieth of the shorter side, e.g. 36 px on 1080 x 1440, and the
        // right edge and baseline sit one text size in from the corner.
        float size = Math.min(width, height) / 30f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(size);
        paint.setTextAlign(Paint.Align.RIGHT);
        paint.setShadowLayer(size / 6f, 0, 0, Color.argb(160, 0, 0, 0));
        // Draws into the passed bitmap itself, which must therefore be mutable; the same bitmap is
        // returned.
        new Canvas(bitmap).drawText(context.getString(R.string.app_name), width - size, height - size, paint);
        return bitmap;
    }

    /**
     * Writes the bitmap as a JPEG, creating the folder first.
     */
    public static boolean saveBitmap(Bitmap bitmap, int quality, String path) {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // compress returns false when encoding fails; for JPEG, quality runs from 0 to 100.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        } catch (IOException e) {
            Logger.error("saveBitmap " + path + ": " + e);
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Uri getResourceUri(Context context, int resId) {
        // Builds an android.resource scheme uri of the form package/id, which openInputStream
        // reads like any content uri, so a bundled drawable can go through decodeBitmap too.
        return Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + context.getPackageName() + "/" + resId);
    }

    /**
     * Decodes the picture behind the uri, sampled down to at most 2048 px on the long side.
     */
    public static Bitmap decodeBitmap(Context context, Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the picture's size into outWidth and outHeight, without
            // allocating pixels.
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size until the long side divided by it is at most 2048. For 6000
            // x 4000 the long side goes 6000, 3000, 1500, so inSampleSize 4 gives about 1500 x
            // 1000. If the bounds pass failed, outWidth is not positive and the loop stops at 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > DECODE_SIDE) {
                options.inSampleSize *= 2;
            }
            // Returns null when the stream cannot be opened or the data cannot be decoded, so
            // callers must handle a null bitmap.
            return decode(context, uri, options);
        } catch (IOException e) {
            Logger.error("decodeBitmap " + uri + ": " + e);
            return null;
        }
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    /**
     * The picture shared with a link: the bitmap with the link written on a strip below it.
     */
    public static Bitmap buildShareBitmap(String url, Context context, Bitmap bitmap) {
        // The strip is a twelfth of the picture's height but never under 24 px. At 1440 high that
        // is 120 px, with 48 px text whose baseline sits 78 px into the strip.
        int strip = Math.max(bitmap.getHeight() / 12, 24);
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + strip, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(strip * 0.4f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(url == null ? "" : url, bitmap.getWidth() / 2f, bitmap.getHeight() + strip * 0.65f, paint);
        return out;
    }

    public static Bitmap renderMergedBitmap(JigsawData data, int width, int height, PGEditCoreAPI api, Context context) {
        return render(data, width, height, context);
    }

    /**
     * Draws the jigsaw data at the size with the selection's bitmaps (a photo that left the
     * selection is decoded from its uri), watermarks included.
     */
    private static Bitmap render(JigsawData data, int width, int height, Context context) {
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Passing the one cache as both maps means a cached photo is always drawn at whatever size
        // it was cached.
        Map<Uri, Bitmap> bitmaps = ImageSelector.getInstance().getBitmapCache();
        JigsawDataFactory.drawJigsaw(context, new Canvas(out), data, width, height, bitmaps, bitmaps, true);
        return out;
    }
}
