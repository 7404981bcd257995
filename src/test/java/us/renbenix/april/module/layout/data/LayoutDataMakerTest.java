/*
 * Checks three parts of LayoutDataMaker: the portrait layouts it generates for three photos, how
 * it converts a template frame string into fractional rects, and which sizes count as special
 * templates.
 */
package us.renbenix.april.module.layout.data;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.data.JigsawData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LayoutDataMakerTest {

    @Test
    public void layoutsForThreePhotosTileTheCanvasWithoutOverlap() {
        List<JigsawData> layouts = LayoutDataMaker.makeLayouts(3, LayoutDataMaker.LayoutType.PORTRAIT);

        // Each of at least four layouts must be 3:4, resizable and hold exactly three photos.
        assertTrue(layouts.size() >= 4);
        float gap = LayoutDataMaker.EDGE_RATE;
        for (JigsawData layout : layouts) {
            assertEquals(3, JigsawDataBuilder.countPhotoItems(layout));
            assertEquals(3f, layout.getWidth(), 0f);
            assertEquals(4f, layout.getHeight(), 0f);
            assertEquals(JigsawData.JigsawLayoutType.resizable, layout.getLayoutType());
            float area = 0;
            List<JigsawData.JigsawItemData> items = layout.getJigsawItemDataList();
            for (int i = 0; i < items.size(); i++) {
                RectF r = items.get(i).getRectF();
                // Every rect keeps at least an EDGE_RATE margin from all four sides of the unit
                // square, with 1e-4 of float slack.
                assertTrue(r.left >= gap - 1e-4f && r.top >= gap - 1e-4f && r.right <= 1 - gap + 1e-4f && r.bottom <= 1 - gap + 1e-4f);
                area += r.width() * r.height();
                for (int j = i + 1; j < items.size(); j++) {
                    // A fresh copy is needed because intersect overwrites the rect it is called
                    // on.
                    RectF o = new RectF(items.get(j).getRectF());
                    // Shrinking r by 1e-4 on every side means cells that only share an edge do not
                    // count; only a real overlap fails.
                    assertFalse(o.intersect(r.left + 1e-4f, r.top + 1e-4f, r.right - 1e-4f, r.bottom - 1e-4f));
                }
            }
            // The cells cover all but the gaps.
            assertTrue(area > 0.9f && area < 1f);
        }
    }

    @Test
    public void computeRectScalesTheFrameToFractions() {
        RectF out = new RectF();
        // The frame reads as x, y, width, height on a 600x800 canvas. That gives 60/600 = 0.1,
        // 40/800 = 0.05, (60+480)/600 = 0.9 and (40+480)/800 = 0.65.
        LayoutDataMaker.computeRect(out, null, 600, 800, "60,40,480,480");

        assertEquals(new RectF(0.1f, 0.05f, 0.9f, 0.65f), out);
    }

    @Test
    public void specialTemplateIsASizeNoLayoutShapeHas() {
        // 3, a width the generated layouts use, is not special; 600 is.
        assertFalse(LayoutDataMaker.LayoutType.isSpecialTemplate(3f));
        assertTrue(LayoutDataMaker.LayoutType.isSpecialTemplate(600f));
    }
}
