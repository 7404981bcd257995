/*
 * Builds a row of layout thumbnails for the jigsaw editor and applies the one the user taps. The
 * constructor copies the given layouts and appends generated layouts of the first layout's shape
 * whose last cell is a metro tile. show draws one LayoutThumbView per entry into the holder, and a
 * tap calls selectLayout with that entry's index. selectLayout clones the chosen layout, moves the
 * current photos into it, resizes the view and marks the matching thumbnail.
 */
package us.renbenix.april.module.jigsaw.menu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.GeoPhotoLoader;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawMenu;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.MetroItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.resource.metro.PGMetroAPI;
import us.renbenix.resource.metro.model.PGMetroResItem;

/**
 * Lists the other layouts for the same photos, then those that also hold a weather tile; choosing
 * one moves the photos into it.
 */
public class LayoutMenu extends JigsawMenu {

    public interface LayoutListener {
    }

    private final ViewGroup menuHolder;
    /**
     * Thumbnail i in the holder and entry i here refer to the same layout; show and selectLayout
     * both rely on that order.
     */
    private final List<JigsawData> layouts;
    private final JigsawLayout jigsawLayout;
    private final GeoPhotoLoader geoPhotoLoader;

    public LayoutMenu(Context context, ViewGroup menuContainer, ViewGroup menuHolder, List<JigsawData> layouts, JigsawLayout jigsawLayout,
                      View previewView, GeoPhotoLoader geoPhotoLoader, LayoutListener listener) {
        super(context, menuContainer);
        this.menuHolder = menuHolder;
        // Copied so the appended tile layouts do not grow the caller's list.
        this.layouts = new ArrayList<JigsawData>(layouts);
        this.jigsawLayout = jigsawLayout;
        this.geoPhotoLoader = geoPhotoLoader;
        // Runs after geoPhotoLoader is assigned, because it passes that field to every tile;
        // calling it earlier would pass null.
        addWeatherLayouts();
    }

    @Override
    protected View createView() {
        return null;
    }

    @Override
    public void show() {
        super.show();
        // Cleared first so that calling show again does not add a second set of thumbnails.
        menuHolder.removeAllViews();
        int size = context.getResources().getDimensionPixelSize(R.dimen.edit_menu_item_size);
        for (int i = 0; i < layouts.size(); i++) {
            final int index = i;
            View item = new LayoutThumbView(context, layouts.get(i));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            // A margin of one eighth of the item size on every side, for example 8 px around a 64
            // px thumbnail.
            params.setMargins(size / 8, size / 8, size / 8, size / 8);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectLayout(index);
                }
            });
            menuHolder.addView(item, params);
        }
        menuHolder.setVisibility(View.VISIBLE);
    }

    /**
     * For each shipped metro tile, the free layouts of the same shape with one cell more, whose last
     * cell holds the tile with the weather, place and date of the photos.
     */
    private void addWeatherLayouts() {
        // With no layouts there is no shape or photo count to match, so no tile layouts are added.
        if (layouts.isEmpty()) {
            return;
        }
        JigsawData first = layouts.get(0);
        for (LayoutDataMaker.LayoutType type : LayoutDataMaker.LayoutType.values()) {
            // Only layout types with the same width and height as the first layout are used, so
            // the tile layouts keep its proportion.
            if (type.width != first.getWidth() || type.height != first.getHeight()) {
                continue;
            }
            for (PGMetroResItem res : PGMetroAPI.getInstance().getMetroList()) {
                // Asks for one cell more than the first layout's photo count: 3 photos give 4-cell
                // layouts, so every photo still has a cell after the last cell becomes the tile.
                // Every metro tile is paired with every such layout.
                for (JigsawData data : LayoutDataMaker.makeLayouts(JigsawDataBuilder.countPhotoItems(first) + 1, type)) {
                    List<JigsawData.JigsawItemData> items = data.getJigsawItemDataList();
                    JigsawData.JigsawItemData cell = items.get(items.size() - 1);
                    MetroItemData metro = JigsawDataBuilder.createMetroItem(res, data.getWidth(), data.getHeight(), geoPhotoLoader);
                    // The tile takes the replaced cell's id and rect so it sits exactly where that
                    // cell was.
                    metro.setId(cell.getId());
                    metro.setRectF(cell.getRectF());
                    items.set(items.size() - 1, metro);
                    layouts.add(data);
                }
            }
        }
    }

    @Override
    public void hide() {
        super.hide();
        menuHolder.setVisibility(View.GONE);
    }

    /**
     * The photos shown now, in their current order, fill the chosen layout, which replaces the
     * shown one at the layout's proportion.
     */
    public void selectLayout(int index) {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        JigsawData current = tableView.getJigsawData();
        // Cloned so the photos are filled into a copy rather than into the stored entry.
        JigsawData to = layouts.get(index).clone();
        List<Uri> uris = JigsawDataBuilder.collectPhotoUris(current);
        JigsawDataBuilder.fillPhotos(to, uris, false, true, uris.size());
        // Width is read from index 0 and height from index 1 of the size fitted to the layout's
        // proportion.
        int[] size = jigsawLayout.fitSize(to.getWidth(), to.getHeight());
        JigsawDataBuilder.updateJigsawView(tableView, current, to, size[0], size[1], context);
        // Relies on the holder's children being in the same order as layouts, as show added them.
        // Only the chosen thumbnail becomes selected, which changes its outline colour.
        for (int i = 0; i < menuHolder.getChildCount(); i++) {
            menuHolder.getChildAt(i).setSelected(i == index);
        }
    }

    /**
     * Draws the cells of a layout as outlines.
     */
    private static class LayoutThumbView extends View {
        private final JigsawData data;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint fill = new Paint();

        LayoutThumbView(Context context, JigsawData data) {
            super(context);
            this.data = data;
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Fits the layout's proportion into the view and centres it. A 3 x 4 layout in a 120
            // px square view gives scale 30, a 90 x 120 area and a left offset of 15.
            float scale = Math.min(getWidth() / data.getWidth(), getHeight() / data.getHeight());
            float w = data.getWidth() * scale;
            float h = data.getHeight() * scale;
            float left = (getWidth() - w) / 2;
            float top = (getHeight() - h) / 2;
            paint.setColor(isSelected() ? getContext().getResources().getColor(R.color.edit_accent) : Color.GRAY);
            for (JigsawData.JigsawItemData item : data.getJigsawItemDataList()) {
                RectF r = item.getRectF();
                // Metro tiles are filled with their background colour first, so the outline drawn
                // next lies on top.
                if (item instanceof MetroItemData) {
                    fill.setColor(((MetroItemData) item).getBgColor());
                    canvas.drawRect(left + r.left * w, top + r.top * h, left + r.right * w, top + r.bottom * h, fill);
                }
                // Cell rects are fractions of the layout, scaled by the drawn area and shifted by
                // its offset.
                canvas.drawRect(left + r.left * w, top + r.top * h, left + r.right * w, top + r.bottom * h, paint);
            }
        }
    }
}
