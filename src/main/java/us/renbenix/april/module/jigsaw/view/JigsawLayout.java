/*
 * Hosts a single touch table view that the edit screen swaps between a plain table, a template
 * table and a splice table. setTableView replaces whatever child was there, and it wraps the
 * splice table in a ScrollView so a tall splice can scroll. showJigsaw sizes that scroll holder
 * from the item view maker and passes the data on, and it remembers the maker so refreshLayout can
 * redraw the same data later. Listener and focus calls go straight to the current table, so after
 * a switch they must be set again on the new one.
 */
package us.renbenix.april.module.jigsaw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.gesture.swap.SwapListener;
import us.renbenix.april.module.jigsaw.tableview.JigsawHepingTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;

/**
 * The edit area: holds the table view, centred at the size of its item view maker. A puzzle
 * template uses the heping table, a splice the splice table inside a scroll view.
 */
public class JigsawLayout extends FrameLayout {
    private JigsawTouchTableView tableView;
    private View tableHolder;
    /**
     * Stays -1 until setTemplate runs; hasTemplate reads it, and setSplice leaves it unchanged.
     */
    private int templateIndex = -1;
    private JigsawItemViewMaker viewMaker;

    public JigsawLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTableView(new JigsawTouchTableView(context));
    }

    private void setTableView(JigsawTouchTableView view) {
        // Only one table is ever a child, so the old table, or its scroll view, is dropped here.
        removeAllViews();
        tableView = view;
        // tableHolder is the child actually added: the table itself, or its ScrollView for a
        // splice.
        tableHolder = view;
        if (view instanceof JigsawSpliceTableView) {
            ScrollView scrollView = new ScrollView(getContext());
            scrollView.addView(view);
            tableHolder = scrollView;
        }
        addView(tableHolder, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public JigsawTouchTableView getJigsawTouchTableView() {
        return tableView;
    }

    public boolean hasTemplate() {
        return templateIndex >= 0;
    }

    /**
     * Switches to the puzzle-together table for the template page at the index.
     */
    public void setTemplate(int index) {
        templateIndex = index;
        setTableView(new JigsawHepingTableView(getContext(), index));
    }

    public void setSplice() {
        setTableView(new JigsawSpliceTableView(getContext()));
    }

    public void showJigsaw(JigsawData data, JigsawItemViewMaker maker) {
        viewMaker = maker;
        // Only a splice table sits in a ScrollView. Its holder takes the maker's width and a
        // height capped at this layout's height, so a longer splice scrolls: a 2000 px splice in a
        // 1500 px layout gets a 1500 px holder. Before layout the height is 0, and WRAP_CONTENT is
        // used instead.
        if (tableHolder != tableView) {
            int height = getHeight() > 0 ? Math.min(getHeight(), maker.getHeight()) : LayoutParams.WRAP_CONTENT;
            tableHolder.setLayoutParams(new LayoutParams(maker.getWidth(), height, Gravity.CENTER));
        }
        tableView.showJigsaw(data, maker);
    }

    /**
     * Rebuilds the item views of the shown jigsaw, so they show the current items and photos.
     */
    public void refreshLayout() {
        // Does nothing before the first showJigsaw, or when the table has no data.
        if (viewMaker != null && tableView.getJigsawData() != null) {
            tableView.showJigsaw(tableView.getJigsawData(), viewMaker);
        }
    }

    /**
     * The swap hint is shown over the layout when it has photos to swap.
     */
    public boolean needsOverlay() {
        JigsawData data = tableView.getJigsawData();
        // With one photo or none there is nothing to swap.
        return data != null && JigsawDataBuilder.countPhotoItems(data) > 1;
    }

    /**
     * The largest size of the given proportion that fits into this layout; before the layout is
     * measured, into the screen between the edit toolbar and the bottom menus.
     */
    public int[] fitSize(float width, float height) {
        int areaWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int areaHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before measuring, the width and height are 0, so the screen size minus the toolbar and
        // bottom bar heights is used instead.
        if (areaWidth <= 0 || areaHeight <= 0) {
            areaWidth = ViewUtils.getInstance().getScreenWidth();
            areaHeight = ViewUtils.getInstance().getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.edit_toolbar_height)
                    - getResources().getDimensionPixelSize(R.dimen.edit_bottom_height);
        }
        return BitmapShareUtils.fitSize(areaWidth, areaHeight, width, height);
    }

    public void resetFocus() {
        tableView.resetFocus();
    }

    public void setOnSwapListener(SwapListener listener) {
        tableView.setOnSwapListener(listener);
    }

    public void setFocusQuitListener(JigsawTouchTableView.FocusQuitListener listener) {
        tableView.setFocusQuitListener(listener);
    }
}
