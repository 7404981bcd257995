/*
 * Builds and shows the splice. On entering, it reads the selected Uris and cached bitmaps from
 * ImageSelector and stacks the photos top to bottom in a JigsawData one unit wide. The view is
 * sized at screen width, with the height that keeps the data's proportion. The default watermark
 * is added, and the data and a sized maker go to jigsawLayout before the base enter animation
 * runs. hideViews leaves only the table by hiding every editing menu.
 */
package us.renbenix.april.module.edit.editmode;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;

/**
 * Edit mode for a splice: the selected photos joined one under another at full width, with the
 * default watermark, in the scrolling splice table.
 */
public class SpliceEdit extends EditMode {

    public SpliceEdit(EditView editView) {
        super(editView);
    }

    @Override
    protected void hideViews(ArgumentBundle extras) {
        super.hideViews(extras);
        // Every menu and the poster container are set GONE after the base hiding, so a splice
        // shows none of them.
        for (View panel : new View[]{resizableMenuView, resizeMenuView, posterMenuView, filterMenuView, stickMenuView,
                paletteMenuView, defaultMenuView, fontMenuView, textMenuView, posterContainer}) {
            panel.setVisibility(View.GONE);
        }
    }

    /**
     * A splice has no bottom menu.
     */
    @Override
    protected View getDefaultView() {
        return null;
    }

    @Override
    public void onEnterAnimation(Animator.AnimatorListener listener) {
        List<Uri> uris = ImageSelector.getInstance().getSelectedUris();
        JigsawData data = createSpliceJigsaw(uris, ImageSelector.getInstance().getBitmapCache());
        int width = ViewUtils.getInstance().getScreenWidth();
        // The height keeps the data's proportion at screen width: with a screen 1080 wide and data
        // 1 × 2.5, the view is 2700 px high.
        int height = Math.round(width * data.getHeight() / data.getWidth());
        jigsawLayout.setSplice();
        // The watermark is added to the data's watermark list before showJigsaw, so it is shown
        // with the photos; it is given the photo count.
        data.getJigsawWaterMarkItemDataList().add(JigsawDataBuilder.createDefaultWatermark(context, uris.size(), null));
        JigsawItemViewMaker maker = JigsawItemViewMaker.create(context, width, height);
        maker.setStyle(styleConfig);
        jigsawLayout.showJigsaw(data, maker);
        // The base animation starts only once the jigsaw is in the layout.
        super.onEnterAnimation(listener);
    }

    /**
     * Each photo takes the full width and the height its aspect ratio gives; the data is 1 wide
     * and as high as the photos together.
     */
    static JigsawData createSpliceJigsaw(List<Uri> uris, Map<Uri, Bitmap> bitmaps) {
        // The first pass takes each photo's height relative to a width of 1, and a photo with no
        // cached bitmap counts as square (1f). For example, a 4000×3000 photo gives 0.75 and a
        // 1080×1920 one about 1.78, for a total of about 2.53.
        float[] heights = new float[uris.size()];
        float total = 0;
        for (int i = 0; i < uris.size(); i++) {
            Bitmap bitmap = bitmaps.get(uris.get(i));
            heights[i] = bitmap == null ? 1f : (float) bitmap.getHeight() / bitmap.getWidth();
            total += heights[i];
        }
        JigsawData data = new JigsawData();
        data.setName("splice");
        data.setWidth(1f);
        data.setHeight(total);
        data.setLayoutType(JigsawData.JigsawLayoutType.fixed);
        List<JigsawData.JigsawItemData> items = new ArrayList<JigsawData.JigsawItemData>();
        float top = 0;
        for (int i = 0; i < uris.size(); i++) {
            PhotoItemData item = new PhotoItemData();
            item.setId(i);
            item.setUri(uris.get(i));
            item.setOpacity(100);
            // Rects are divided by the total height, so every top and bottom lies in 0..1. In the
            // example the first photo spans 0 to about 0.30 and the second about 0.30 to 1.
            item.setRectF(new RectF(0, top / total, 1, (top + heights[i]) / total));
            items.add(item);
            top += heights[i];
        }
        data.setJigsawItemDataList(items);
        return data;
    }
}
