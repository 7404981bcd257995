/*
 * A touch table meant to sit in a vertical scroll view, where an open height lets it take its
 * jigsaw's height. It reports how far that scroll view has moved.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;

/**
 * The splice table: photos one under another, taller than the screen, inside a scroll view.
 */
public class JigsawSpliceTableView extends JigsawTouchTableView {

    public JigsawSpliceTableView(Context context) {
        super(context);
    }

    /**
     * How far the table is scrolled when the point at the given height fraction is looked at:
     * the scroll offset of the scroll view holding it.
     */
    public PointF getOffsetPoint(float fraction) {
        // Only the vertical scroll is counted, and the offset is zero when the parent is not a
        // View.
        int scrollY = getParent() instanceof View ? ((View) getParent()).getScrollY() : 0;
        return new PointF(0, scrollY);
    }
}
