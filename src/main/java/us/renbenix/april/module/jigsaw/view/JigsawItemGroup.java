/*
 * Wraps one jigsaw item's view so it fills this frame, and keeps the item data beside it.
 * setItemFocused flips a flag and invalidates, and dispatchDraw then strokes a frame over the
 * children while the flag is set.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.module.jigsaw.data.JigsawData;

/**
 * Holds the view of one jigsaw item and the item it shows; draws a frame while focused.
 */
public class JigsawItemGroup extends FrameLayout {
    private final JigsawData.JigsawItemData itemData;
    private final View view;
    private final Paint focusPaint = new Paint();
    private boolean focused;

    public JigsawItemGroup(Context context, JigsawData.JigsawItemData itemData, View view, int focusColor) {
        super(context);
        this.itemData = itemData;
        this.view = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        focusPaint.setStyle(Paint.Style.STROKE);
        // The stroke is 4dp scaled by screen density, e.g. 12 px at density 3.
        focusPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        focusPaint.setColor(focusColor);
        setWillNotDraw(false);
    }

    public JigsawData.JigsawItemData getJigsawItemData() {
        return itemData;
    }

    public View getView() {
        return view;
    }

    public void setItemFocused(boolean focused) {
        this.focused = focused;
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The children draw first, so the frame lies on top of the item view.
        super.dispatchDraw(canvas);
        if (focused) {
            // A stroke is centred on its path, so insetting by half its width keeps the whole
            // frame inside the bounds instead of clipping its outer half.
            float half = focusPaint.getStrokeWidth() / 2;
            canvas.drawRect(half, half, getWidth() - half, getHeight() - half, focusPaint);
        }
    }
}
