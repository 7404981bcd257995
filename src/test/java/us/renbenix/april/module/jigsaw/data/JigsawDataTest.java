/*
 * Checks that clone yields a deep copy. Changing the copy's photo rect, matrix and uri, removing
 * one of its items and renaming its watermark all leave the original unchanged. That covers the
 * original's list size, its rect at EDGE_RATE, its identity matrix, its uri and its watermark
 * text.
 */
package us.renbenix.april.module.jigsaw.data;

import android.graphics.Matrix;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.WatermarkTextItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JigsawDataTest {

    @Test
    public void cloneIsIndependentOfTheOriginal() {
        // The first of the two-photo square layouts. Its first cell starts at EDGE_RATE on the
        // left, which is checked after the copy's rect is shifted.
        JigsawData data = LayoutDataMaker.makeLayouts(2, LayoutDataMaker.LayoutType.SQUARE).get(0);
        PhotoItemData photo = (PhotoItemData) data.getJigsawItemDataList().get(0);
        photo.setUri(Uri.parse("content://photos/1"));
        // Gives the photo its own identity matrix, so that scaling the copy's matrix would show up
        // here if the matrix were shared.
        photo.setMatrix(new Matrix());
        WatermarkTextItemData watermark = new WatermarkTextItemData();
        watermark.setText("a");
        data.getJigsawWaterMarkItemDataList().add(watermark);

        JigsawData copy = data.clone();
        PhotoItemData copyPhoto = (PhotoItemData) copy.getJigsawItemDataList().get(0);
        copyPhoto.getRectF().offset(0.5f, 0);
        copyPhoto.getMatrix().setScale(2, 2);
        copyPhoto.setUri(Uri.parse("content://photos/2"));
        copy.getJigsawItemDataList().remove(1);
        copy.getJigsawWaterMarkItemDataList().get(0).setText("b");

        assertEquals(2, data.getJigsawItemDataList().size());
        assertEquals(LayoutDataMaker.EDGE_RATE, photo.getRectF().left, 1e-6f);
        assertTrue(photo.getMatrix().isIdentity());
        assertEquals(Uri.parse("content://photos/1"), photo.getUri());
        assertEquals("a", watermark.getText());
    }
}
