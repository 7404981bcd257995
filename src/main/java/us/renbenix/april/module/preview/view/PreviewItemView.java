/*
 * Measures itself from the layout's aspect ratio and draws a bitmap from PreviewBitmapLoader at
 * its own size.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.preview.model.PreviewBitmapLoader;

/**
 * One free layout drawn with the picked photos, as high as its row and as wide as its shape.
 */
public class PreviewItemView extends View {

    private JigsawData data;

    public PreviewItemView(Context context) {
        super(context);
    }

    public void setData(JigsawData data) {
        this.data = data;
        // Both calls are needed: the width depends on the new layout's shape, and the drawn
        // content changes.
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Width follows the shape: a 4 by 3 layout in a 300-pixel row measures 400 wide, and no
        // data or a zero height gives a square.
        int width = data == null || data.getHeight() == 0 ? height
                : Math.round(height * data.getWidth() / data.getHeight());
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (data == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // A new loader on every draw still reuses drawn bitmaps, since the cache is static and
        // keyed by size and photos.
        canvas.drawBitmap(new PreviewBitmapLoader(getContext())
                .loadBitmap(new ImageSize(getWidth(), getHeight()), data), 0, 0, null);
    }
}
