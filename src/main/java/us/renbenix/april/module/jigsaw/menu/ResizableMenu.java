/*
 * Drives a seek bar that sets the gap between the cells of the jigsaw on screen. Each move scales
 * the bar's progress to a spacing, then insets every cell's rect from a copy taken the first time
 * this jigsaw data was seen, so repeated moves do not add up. The copies are kept per item and are
 * reset when the table shows a different data object.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.RectF;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.appbase.fragment.PageNavigator;
import us.renbenix.april.module.R;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;

/**
 * The spacing between the photos of a resizable layout: every cell shrinks around its centre by
 * the same number of pixels.
 */
public class ResizableMenu extends JigsawMenu {
    /** The widest spacing, as a fraction of the canvas side. */
    private static final float MAX_SPACING = 0.05f;
    private final JigsawLayout jigsawLayout;
    /**
     * Rects as they were before any spacing, keyed by item; they are valid only for baseData.
     */
    private final Map<JigsawData.JigsawItemData, RectF> baseRects = new HashMap<JigsawData.JigsawItemData, RectF>();
    private JigsawData baseData;

    public ResizableMenu(Context context, ViewGroup menuContainer, JigsawLayout jigsawLayout, View editView, PageNavigator navigator, View previewView) {
        super(context, menuContainer);
        this.jigsawLayout = jigsawLayout;
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_spacing_menu, menuContainer, false);
        SeekBar seekBar = (SeekBar) view.findViewById(R.id.edit_spacing_seek);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress maps linearly onto the range 0 to MAX_SPACING: a progress of 50 with a
                // max of 100 gives 0.025.
                setSpacing(MAX_SPACING * progress / seekBar.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        return view;
    }

    /**
     * Insets each cell from the rect it had when the spacing was first changed.
     */
    public void setSpacing(float spacing) {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        JigsawData data = tableView.getJigsawData();
        if (data == null) {
            return;
        }
        // Compared by identity: a newly shown jigsaw takes a new snapshot, while the same object
        // changed in place keeps the old one.
        if (data != baseData) {
            baseData = data;
            baseRects.clear();
            for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
                baseRects.put(item, new RectF(item.getRectF()));
            }
        }
        float side = Math.min(data.getWidth(), data.getHeight());
        // Rects are fractions of the canvas, so the inset is divided per axis to come out equal in
        // pixels. For a 3:4 canvas and a spacing of 0.025, side is 3, dx is 0.025 and dy is
        // 0.01875; on a 300 by 400 view both insets come to 7.5 px.
        float dx = spacing * side / data.getWidth();
        float dy = spacing * side / data.getHeight();
        for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
            RectF base = baseRects.get(item);
            // Items added after the snapshot have no base rect and keep their current one.
            if (base != null) {
                item.setRectF(new RectF(base.left + dx, base.top + dy, base.right - dx, base.bottom - dy));
            }
        }
        // The table reads each item's rect when it measures and lays out, so this request is what
        // actually moves the cells.
        tableView.requestLayout();
    }
}
