/*
 * Derives preview sizes from the screen width, and uses 720 px when the width reads as zero or
 * less.
 */
package us.renbenix.april.module.preview.config;

import android.view.ViewGroup;

import us.renbenix.april.appbase.util.ViewUtils;

/**
 * Sizes of the preview views and bitmaps, from the screen width.
 */
public class PreviewConfig {

    /** Width and height of a preview bitmap for a layout of w x h units, its long side the screen width. */
    public static int[] getPreviewSize(float w, float h) {
        int side = screenWidth();
        if (w >= h) {
            // The long side takes the screen width and the short side keeps the ratio, at least 1
            // px: 3 x 4 on a 1080 px screen gives 810 x 1080.
            return new int[]{side, Math.max(1, Math.round(side * h / w))};
        }
        return new int[]{Math.max(1, Math.round(side * w / h)), side};
    }

    /** The free preview list: full width, a third of the screen width high. */
    public static ViewGroup.LayoutParams getPreviewParams() {
        return new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenWidth() / 3);
    }

    /** The poster thumbnail strip: full width, a quarter of the screen width high. */
    public static int[] getPreviewSize() {
        // Shares its name with the two-argument method, but returns layout param width and height,
        // not a bitmap size.
        return new int[]{ViewGroup.LayoutParams.MATCH_PARENT, screenWidth() / 4};
    }

    private static int screenWidth() {
        int width = ViewUtils.getInstance().getScreenWidth();
        return width > 0 ? width : 720;
    }
}
