/*
 * Decodes bitmaps from raw resources, assets, files and streams at reduced size, and encodes
 * bitmaps to PNG. Each scaled decode reads its source twice: a bounds-only pass fills outWidth and
 * outHeight, a sample-size helper turns them into inSampleSize, and a second pass decodes the
 * pixels. Three helpers size the sample by different rules: computeScale by integer ratio to a
 * box, computeInSampleSize by pixel budget or side length, and calcPowerOfTwoSample by halving one
 * side. Several paths return null on failure, some also on OutOfMemoryError.
 */
package us.renbenix.april.module.image;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import us.renbenix.common.log.Logger;

public final class BitmapUtils {

    /**
     * Any exception becomes null. This includes decodeStreamScaled's IllegalArgumentException when
     * width is outside 10 to 5000, and a missing resource id.
     */
    public static Bitmap loadRawResource(Context context, final int resId, int width) {
        InputStream is;
        try {
            is = context.getResources().openRawResource(resId);
            return decodeStreamScaled(is, width);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Get image size without load
     *
     * @param path
     * @return size {width,height}
     */
    public static int[] getImageSize(String path) {
        // Decode image size only
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // No pixels are allocated here. An unreadable file leaves both values at -1.
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    public static Bitmap loadThumbnail(Context context, String imagePath, final int maxWidth,
                                       final int maxHeight) {
        if (imagePath == null) {
            Logger.debug(" get image thumbanil filepath is null ");
            return null;
        }
        // Decode image size only
        BitmapFactory.Options dopts = new BitmapFactory.Options();
        dopts.inJustDecodeBounds = true;
        // Each decodeAssetStream call opens the asset anew, so both passes read it from the start.
        decodeAssetStream(context, imagePath, dopts);
        // Example: a 1000x800 asset with max 300x300 gives 1000/300 = 3 and 800/300 = 2, so
        // inSampleSize 3.
        dopts.inSampleSize = computeScale(dopts, maxWidth, maxHeight);

        dopts.inJustDecodeBounds = false;
        dopts.inInputShareable = true;
        dopts.inPurgeable = true;
        dopts.inMutable = true;

        Bitmap bitmap = null;
        try {
            bitmap = decodeAssetStream(context, imagePath, dopts);
        } catch (OutOfMemoryError ex) {
        }
        return bitmap;
    }

    public static Bitmap decodeThumbnail(String imagePath, final int maxWidth, final int maxHeight) {
        if (TextUtils.isEmpty(imagePath)) {
            Logger.debug(" get image thumbanil filepath is null ");
            return null;
        }

        // Decode image size only
        BitmapFactory.Options dopts = new BitmapFactory.Options();
        dopts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imagePath, dopts);
        dopts.inSampleSize = computeScale(dopts, maxWidth, maxHeight);

        dopts.inJustDecodeBounds = false;
        dopts.inInputShareable = true;
        dopts.inPurgeable = true;
        dopts.inMutable = true;

        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeFile(imagePath, dopts);
        } catch (OutOfMemoryError ex) {
        }
        return bitmap;
    }

    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            return os.toByteArray();
        } finally {
            try {
                os.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static Bitmap decodeScaledFile(String filePath, int targetPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            // mCancel or a -1 dimension means the bounds pass could not read an image, so there is
            // nothing to decode.
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // minSideLength -1 leaves the pixel budget as the only limit. Example: 4000x3000 with
            // targetPixels 1000000 gives ceil(sqrt(12)) = 4, already a power of two, so the result
            // is 1000x750.
            options.inSampleSize = BitmapUtils.computeInSampleSize(options, -1, targetPixels);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeFile(filePath, options);
        } catch (OutOfMemoryError e) {
            Logger.log("Image Intent", new Object[]{"Got oom exception ", e});
            return null;
        }
    }

    /**
     * Rounds the bounds-based size up. 3 becomes 4 and 5 becomes 8, while 10 becomes (10 + 7) / 8
     * * 8 = 16 and 17 becomes 24.
     */
    public static int computeInSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSizeForBounds(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        // small sizes round up to a power of 2, larger ones to a multiple of 8
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }

    /**
     * Computes the sample size according to the given bounds.
     * <p/>
     * When minSideLength is -1, only maxNumOfPixels limits the sample size;
     * when maxNumOfPixels is -1, only minSideLength does. When both are -1,
     * the sample size is 1.
     */
    private static int computeSampleSizeForBounds(BitmapFactory.Options options,
                                                  int minSideLength, int maxNumOfPixels) {
        double w = options.outWidth;
        double h = options.outHeight;
        // lowerBound is the smallest factor that keeps w*h/s² within maxNumOfPixels. upperBound is
        // the largest factor that keeps both sides at least minSideLength, with 128 as the cap
        // when that limit is off.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        // When the pixel budget needs a bigger factor than the side limit allows, the budget wins.
        // Example: 4000x3000 with minSideLength 1000 and maxNumOfPixels 500000 gives lower
        // ceil(sqrt(24)) = 5 and upper 3, so the result is 5.
        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            // Example: 4000x3000 with minSideLength 500 and no pixel limit gives min(8, 6) = 6.
            return upperBound;
        }
    }

    /**
     * Takes a path relative to the assets root. Any exception is logged and gives null, and the
     * stream is closed whenever it was opened. In a bounds-only pass the result is null, but
     * options still receives the size.
     */
    public static Bitmap decodeAssetStream(Context context, String assetPath, BitmapFactory.Options options) {
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            is = context.getAssets().open(assetPath);
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (Exception e) {
            Log.e("BitmapFactory", "Unable to decode stream: " + e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
        return bitmap;
    }

    private static int computeScale(BitmapFactory.Options opts, int desireW, int desireH) {
        // Integer division rounds each ratio down, so the decoded image can exceed the box by less
        // than one step. The larger ratio wins, and a source smaller than the box gives 0, which
        // is clamped to 1.
        int wScale = opts.outWidth / desireW;
        int hScale = opts.outHeight / desireH;
        int scale = Math.max(wScale, hScale);
        scale = scale < 1 ? 1 : scale;
        return scale;
    }

    public static Bitmap loadAssetOrFile(Context context, String filepath, int maxLoadPixels) {
        Bitmap bitmap = null;
        if (filepath == null) {
            return null;
        }

        if (filepath.startsWith("file:///android_asset")) {
            // load from assets
            AssetManager am = context.getAssets();
            InputStream is = null;
            filepath = filepath.replaceAll("file:///android_asset/", "");
            try {
                is = am.open(filepath);
                bitmap = BitmapFactory.decodeStream(is);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                    }
                }
            }
        } else {
            bitmap = decodeFileScaled(filepath, maxLoadPixels);
        }
        return bitmap;
    }

    /**
     * maxLoadPixels acts as a side length here, not a pixel count, because calcPowerOfTwoSample is
     * called with true and so halves the longer side.
     */
    public static Bitmap decodeFileScaled(String filepath, int maxLoadPixels) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decode with inJustDecodeBounds = true
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filepath, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Compute inSampleSize
            options.inSampleSize = calcPowerOfTwoSample(options, maxLoadPixels, true);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            return BitmapFactory.decodeFile(filepath, options);

        } catch (OutOfMemoryError e) {
            Logger.log("Image Intent", new Object[]{"Got oom exception ", e});
            return null;
        }
    }

    public static Bitmap decodeStreamScaled(InputStream is, int targetMinPixels) {
        // The range check sits outside the try, so an out-of-range value reaches the caller as
        // IllegalArgumentException instead of null.
        if (targetMinPixels < 10 || targetMinPixels > 5000) {
            throw new IllegalArgumentException("length must between [10,5000],but value is:" + targetMinPixels);
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // Decode with inJustDecodeBounds = true
            options.inJustDecodeBounds = true;
            // The bounds pass reads the stream, so it is marked and read again from the mark.
            is = new BufferedInputStream(is);
            // A mark limit of Integer.MAX_VALUE lets reset work however many bytes the bounds pass
            // consumed, at the cost of buffering the whole encoded image.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.decodeStream(is, null, options);
            if (options.mCancel || options.outWidth == -1 || options.outHeight == -1) {
                return null;
            }

            // Compute inSampleSize
            options.inSampleSize = calcPowerOfTwoSample(options, targetMinPixels, true);
            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            options.inDither = false;
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // Rewinds to the mark so the pixel pass starts from the beginning. Without it,
            // decodeStream would read from where the bounds pass stopped.
            is.reset();
            return BitmapFactory.decodeStream(is, null, options);

        } catch (Exception e) {
            Logger.error(e);
            return null;
        } finally {
            try {
                // Closing the buffered wrapper also closes the stream passed in, so callers must
                // not reuse it.
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With minSide true the longer side is measured, with false the shorter. That side is halved
     * while it is at least twice minTarget. Example: side 4000 with minTarget 1000 goes 4000,
     * 2000, 1000 and gives 4. With minTarget 1500 it stops at 2000 and gives 2.
     */
    public static int calcPowerOfTwoSample(BitmapFactory.Options options, int minTarget, boolean minSide) {
        int sampleSize = 1;
        int minSrc = options.outWidth;
        if (minSide) {
            if (options.outWidth < options.outHeight) {
                minSrc = options.outHeight;
            }
        } else {
            if (options.outWidth > options.outHeight) {
                minSrc = options.outHeight;
            }
        }
        while (minSrc / minTarget >= 2) {
            minSrc >>= 1;
            sampleSize <<= 1;
        }
        return sampleSize;
    }
}
