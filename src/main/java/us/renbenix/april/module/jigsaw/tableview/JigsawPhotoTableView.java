/*
 * Renders jigsaw data as a frame of item views. showJigsaw builds one group per item with the
 * given maker, measuring and layout turn each item's fractional rect into pixels, and drawing puts
 * the watermarks over the children. Subclasses share the data, the maker, the group list in item
 * order and the filter listener, and use findGroup to find the group under a touch.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;

/**
 * Shows a JigsawData: one item view per item, placed by the item's rect (fractions of the view),
 * with the watermark texts drawn on top.
 */
public class JigsawPhotoTableView extends FrameLayout {

    public interface PosterFilterListener {
        void onShow();

        void onHide();
    }

    protected JigsawData jigsawData;
    protected JigsawItemViewMaker viewMaker;
    /**
     * Kept in the same order as the data's item list, so later groups sit above earlier ones.
     */
    protected final List<JigsawItemGroup> groupList = new ArrayList<JigsawItemGroup>();
    protected PosterFilterListener posterFilterListener;

    public JigsawPhotoTableView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public void showJigsaw(JigsawData data, JigsawItemViewMaker maker) {
        jigsawData = data;
        viewMaker = maker;
        // The maker's size is applied only when the view already has layout params;
        // getTableViewWidth and getTableViewHeight report that size either way.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = maker.getWidth();
            params.height = maker.getHeight();
            setLayoutParams(params);
        }
        // Old views are removed before the null check, so showing null leaves an empty table.
        removeAllViews();
        groupList.clear();
        if (data == null) {
            return;
        }
        setBackgroundColor(JigsawDataFactory.getBackgroundColor(data));
        JigsawDataFactory.applyLayoutSize(data, maker.getWidth(), maker.getHeight());
        for (JigsawData.JigsawItemData itemData : data.getJigsawItemDataList()) {
            JigsawItemGroup group = maker.make(itemData);
            groupList.add(group);
            addView(group);
        }
        requestLayout();
        invalidate();
    }

    public JigsawData getJigsawData() {
        return jigsawData;
    }

    public List<JigsawItemGroup> getJigsawViewGroupList() {
        return groupList;
    }

    /**
     * The size the table is given for its jigsaw, also before it is laid out.
     */
    public int getTableViewWidth() {
        // Falls back to the laid-out size when no jigsaw has been shown.
        return viewMaker != null ? viewMaker.getWidth() : getWidth();
    }

    public int getTableViewHeight() {
        return viewMaker != null ? viewMaker.getHeight() : getHeight();
    }

    public void setOnPosterFilterListener(PosterFilterListener listener) {
        posterFilterListener = listener;
    }

    protected Rect itemRect(JigsawItemGroup group, int width, int height) {
        return JigsawDataFactory.toPixelRect(width, height, group.getJigsawItemData().getRectF());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // A scroll view leaves the height open: the table then takes its jigsaw's height.
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED ? getTableViewHeight() : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child gets an exact size from its rect, clamped at zero so that an inverted rect
        // measures as empty.
        for (JigsawItemGroup group : groupList) {
            Rect rect = itemRect(group, width, height);
            group.measure(MeasureSpec.makeMeasureSpec(Math.max(rect.width(), 0), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(rect.height(), 0), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (JigsawItemGroup group : groupList) {
            // Rects are relative to this view, so only its width and height matter, not its
            // position.
            Rect rect = itemRect(group, right - left, bottom - top);
            group.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the watermarks land on top of every photo and sticker.
        super.dispatchDraw(canvas);
        if (jigsawData != null) {
            for (WatermarkTextItemData watermark : jigsawData.getJigsawWaterMarkItemDataList()) {
                JigsawDataFactory.drawWatermark(canvas, watermark, getWidth(), getHeight());
            }
        }
    }

    /**
     * The group whose view is drawn under the point, its scale and offset included, or null.
     */
    protected JigsawItemGroup findGroup(float x, float y) {
        Rect drawn = new Rect();
        // Walks backwards so the topmost group wins where groups overlap; the coordinates are
        // truncated to whole pixels.
        for (int i = groupList.size() - 1; i >= 0; i--) {
            groupList.get(i).getHitRect(drawn);
            if (drawn.contains((int) x, (int) y)) {
                return groupList.get(i);
            }
        }
        return null;
    }
}
