/*
 * Builds a one-photo square layout and gives that photo a matrix translated by (10,20). It shows
 * the layout at 100x100 in a photo table view, then asks createJigsawData for a 300x300 version.
 * The copy's matrix must be scaled by three, while the original's matrix stays as it was.
 */
package us.renbenix.april.module.jigsaw.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.JigsawItemViewMaker;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawPhotoTableView;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class JigsawDataFactoryTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final Uri red = Uri.parse("content://photos/red");

    @Test
    public void createJigsawDataScalesMatricesToTheAskedSizeOnACopy() {
        JigsawData data = LayoutDataMaker.makeLayouts(1, LayoutDataMaker.LayoutType.SQUARE).get(0);
        JigsawDataBuilder.fillPhotos(data, Arrays.asList(red), false, true, 1);
        PhotoItemData photo = (PhotoItemData) data.getJigsawItemDataList().get(0);
        photo.getMatrix().setTranslate(10, 20);
        // Sizes the layout to 100x100, the same size the item views are made for, so the scale to
        // 300 is exactly 3.
        JigsawDataFactory.applyLayoutSize(data, 100, 100);
        JigsawPhotoTableView tableView = new JigsawPhotoTableView(context);
        tableView.showJigsaw(data, JigsawItemViewMaker.create(context, 100, 100));
        // One empty map is passed as both bitmap map arguments.
        Map<Uri, Bitmap> bitmaps = new HashMap<Uri, Bitmap>();

        JigsawData copy = JigsawDataFactory.createJigsawData(tableView, 300, 300, bitmaps, bitmaps, true);

        float[] values = new float[9];
        ((PhotoItemData) copy.getJigsawItemDataList().get(0)).getMatrix().getValues(values);
        // Going from 100 to 300 is a factor of 3: the translation (10,20) becomes (30,60) and the
        // unit scale becomes 3.
        assertEquals(30f, values[2], 1e-4f);
        assertEquals(60f, values[5], 1e-4f);
        assertEquals(3f, values[0], 1e-4f);
        // The original photo keeps its 10 translation, so the scaling was applied to a copy.
        photo.getMatrix().getValues(values);
        assertEquals(10f, values[2], 1e-4f);
    }
}
