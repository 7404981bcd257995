/*
 * Drives the layout flow end to end: five photos are put on the device and three are tapped in the
 * gallery. The test then checks three things. The shared ImageSelector must hold the three picks
 * in tap order. The preview list must have as many entries as LayoutDataMaker makes square layouts
 * for three photos. Tapping the second preview must open EditView, whose preview data has that
 * layout as its current one, filled with the three photos in picking order.
 */
package us.renbenix.april.module;

import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.FreePreviewData;
import us.renbenix.april.module.preview.view.FreePreviewView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayoutActivityTest {

    @Test
    public void threePickedPhotosListTheirLayoutsAndOneOpensInTheEditor() {
        List<Uri> photos = DevicePhotos.add(5);
        LayoutActivity activity = Robolectric.buildActivity(LayoutActivity.class).setup().get();
        // The window is settled before the first tap, since the taps below address gallery items
        // by their position.
        DevicePhotos.settle(activity.getWindow().getDecorView());

        for (int i = 0; i < 3; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.preview_gallery), i);
        }

        assertEquals(photos.subList(0, 3), ImageSelector.getInstance().getSelectedUris());
        FreePreviewView previews = activity.findViewById(R.id.preview_preview);
        // The expected count comes from LayoutDataMaker itself, so the test follows whatever set
        // of layouts it makes for three photos instead of a fixed number.
        assertEquals(LayoutDataMaker.makeLayouts(3, LayoutDataMaker.LayoutType.SQUARE).size(),
                previews.getAdapter().getItemCount());

        DevicePhotos.tap(previews, 1);

        BaseFragment page = activity.getNavigator().getCurrentPage();
        assertTrue(page instanceof EditView);
        FreePreviewData data = (FreePreviewData) page.getArgumentBundle().get("key_free_preview_to_edit");
        // assertSame, not assertEquals: the edit data's current layout must be the very list entry
        // at index 1 that the tap chose.
        assertSame(data.getJigsawDataList().get(1), data.getJigsawData());
        List<Uri> cells = new ArrayList<Uri>();
        for (JigsawData.JigsawItemData item : data.getJigsawData().getJigsawItemDataList()) {
            cells.add(((PhotoItemData) item).getUri());
        }
        // The cells must hold the first three device photos in the order they were tapped.
        assertEquals(photos.subList(0, 3), cells);
    }
}
