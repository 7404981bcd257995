/*
 * Hands a free layout from the preview to the edit screen and back. init must run first, because
 * it computes layoutRect from the screen and the jigsaw's proportion. hideLayout then fills the
 * JigsawLayout with the preview's JigsawData at that size and keeps it invisible behind the
 * snapshot, and attachLayout shows it and turns on touch. detachLayout captures the edited table
 * into the switch ImageView and writes the edited data back into FreePreviewData, so the preview
 * keeps the edits. The template getters read the preview's target rect.
 */
package us.renbenix.april.module.edit.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.preview.FreePreviewData;

/**
 * Carries a free layout from the preview into the edit screen and back: the preview's snapshot
 * and its place on screen, and the place the editable jigsaw takes.
 */
public class EditTools {
    private final FreePreviewData data;
    private Rect layoutRect;
    private JigsawLayout layout;

    public EditTools(FreePreviewData data) {
        this.data = data;
    }

    /**
     * The jigsaw takes the largest rect of the layout's proportion between the toolbar and the
     * bottom menus, centred.
     */
    public void init(Context context) {
        ViewUtils viewUtils = ViewUtils.getInstance();
        int top = context.getResources().getDimensionPixelSize(R.dimen.edit_toolbar_height);
        int bottom = context.getResources().getDimensionPixelSize(R.dimen.edit_bottom_height);
        int areaWidth = viewUtils.getScreenWidth();
        // The free height is the screen minus the toolbar and bottom-menu heights; for example
        // 1920 − 168 − 336 = 1416 px.
        int areaHeight = viewUtils.getScreenHeight() - top - bottom;
        JigsawData jigsawData = data.getJigsawData();
        // fitSize gets the area and the jigsaw's proportion, and its result is read as a width at
        // index 0 and a height at index 1.
        int[] size = BitmapShareUtils.fitSize(areaWidth, areaHeight, jigsawData.getWidth(), jigsawData.getHeight());
        int left = (areaWidth - size[0]) / 2;
        // The rect is centred in the area, and the top adds the toolbar height because the area
        // starts under it. With an area of 1080 × 1416 and a size of 1080 × 1080, left is 0 and
        // top is the toolbar height + 168.
        int layoutTop = top + (areaHeight - size[1]) / 2;
        layoutRect = new Rect(left, layoutTop, left + size[0], layoutTop + size[1]);
    }

    public View getEditView() {
        return layout;
    }

    public View getPreviewView() {
        return data.getAnimView();
    }

    public int getTemplateWidth() {
        return data.getTargetRect().width();
    }

    public int getTemplateHeight() {
        return data.getTargetRect().height();
    }

    public Rect getTemplateRect() {
        return data.getTargetRect();
    }

    public Rect getLayoutRect() {
        return layoutRect;
    }

    public Bitmap getBitmap() {
        return data.getBitmap();
    }

    /**
     * Puts the preview's jigsaw into the layout while the snapshot still covers it.
     */
    public void hideLayout(JigsawLayout jigsawLayout) {
        layout = jigsawLayout;
        // init must have run, since the maker is sized from layoutRect.
        JigsawItemViewMaker maker = JigsawItemViewMaker.create(jigsawLayout.getContext(), layoutRect.width(), layoutRect.height());
        jigsawLayout.showJigsaw(data.getJigsawData(), maker);
        jigsawLayout.setVisibility(View.INVISIBLE);
    }

    public void attachLayout(JigsawLayout jigsawLayout) {
        layout = jigsawLayout;
        jigsawLayout.setVisibility(View.VISIBLE);
        jigsawLayout.getJigsawTouchTableView().setTouchEnabled(true);
    }

    /**
     * The snapshot shows the edited jigsaw on the way back, and the preview keeps the edits.
     */
    public void detachLayout(ImageView switchView, JigsawLayout jigsawLayout) {
        JigsawTouchTableView tableView = jigsawLayout.getJigsawTouchTableView();
        // The capture and write-back run only when the table holds data and has a size, since the
        // capture uses its width and height. Otherwise the switch view keeps its image and the
        // preview keeps its old data.
        if (tableView.getJigsawData() != null && tableView.getWidth() > 0 && tableView.getHeight() > 0) {
            switchView.setImageBitmap(BitmapShareUtils.captureView(tableView, tableView.getWidth(), tableView.getHeight()));
            data.setJigsawData(tableView.getJigsawData());
        }
        // The preview's snapshot view is shown again whether or not the capture ran.
        View snapshot = getPreviewView();
        if (snapshot != null) {
            snapshot.setVisibility(View.VISIBLE);
        }
    }

    public void updateSwitchView(ImageView switchView) {
        switchView.setImageBitmap(getBitmap());
    }
}
