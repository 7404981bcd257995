/*
 * Drives the splice flow end to end with native graphics. It adds three marked photos of known
 * sizes to the device gallery and starts SpliceActivity with a caller. It then picks the photos in
 * order and moves on to the edit page. The checks are that the photos stack top to bottom at full
 * width in their own aspect ratios, that the scroll view reaches the bottom and that a default
 * watermark text is present. Finally, saving must return a 1080-wide picture whose pixels show
 * each photo's mark color in order.
 */
package us.renbenix.april.module.edit.view;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import us.renbenix.april.MainActivity;
import us.renbenix.april.module.DevicePhotos;
import us.renbenix.april.module.R;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawSpliceTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpliceEditFragmentTest {

    @Test
    public void photosStackWithTheWatermarkScrollAndSaveAsOneTallPicture() {
        // Width and height pairs, one per photo. At a table width of 1080, the 640x480 photo is
        // expected to be 1080*480/640 = 810 tall.
        int[][] sizes = {{640, 480}, {360, 900}, {1000, 500}};
        List<Uri> photos = DevicePhotos.addMarked(sizes);
        ActivityController<SpliceActivity> controller = Robolectric.buildActivity(SpliceActivity.class);
        // Gives the activity a caller, so that the result code and result intent can be read back
        // after saving.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        SpliceActivity activity = controller.setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        // Taps the first three gallery cells in order, so the selection order matches the order of
        // the photos list checked below.
        for (int i = 0; i < 3; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.poster_gallery), i);
        }
        activity.findViewById(R.id.poster_indicator_next).performClick();
        // Runs one second of posted main-thread work, so the edit page exists before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DevicePhotos.settle(activity.getWindow().getDecorView());

        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
        assertTrue(table instanceof JigsawSpliceTableView);
        List<JigsawItemGroup> groups = table.getJigsawViewGroupList();
        assertEquals(3, groups.size());
        // Holds where the next group must start: each group's top must equal the previous group's
        // bottom, within 1 px, so no gap is allowed.
        int top = 0;
        for (int i = 0; i < 3; i++) {
            View view = groups.get(i);
            assertEquals(photos.get(i), ((PhotoItemData) groups.get(i).getJigsawItemData()).getUri());
            assertEquals(top, view.getTop(), 1);
            assertEquals(table.getWidth(), view.getWidth());
            // The height must follow the photo's own ratio. The tolerance is 1% of the height plus
            // one pixel to absorb rounding.
            assertEquals(view.getWidth() * sizes[i][1] / sizes[i][0], view.getHeight(), view.getHeight() / 100f + 1);
            top = view.getBottom();
        }
        // The last bottom must reach the table height, so the stack leaves no empty space below.
        assertEquals(table.getHeight(), top, 1);
        ScrollView scroll = (ScrollView) table.getParent();
        // Scrolling past the end is clamped, so scrollY plus the viewport height equals the
        // content height.
        scroll.scrollTo(0, table.getHeight());
        assertEquals(table.getHeight(), scroll.getScrollY() + scroll.getHeight());
        // The window's top stays above the third photo's top, so the whole last photo is in view.
        assertTrue(groups.get(2).getTop() > scroll.getScrollY());
        // The first watermark carries the default edit_modify_text string.
        assertEquals(activity.getString(R.string.edit_modify_text), table.getJigsawData().getJigsawWaterMarkItemDataList().get(0).getText());

        ((Toolbar) page.getView().findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);

        // Saving finishes with RESULT_OK and puts the saved file's path under "result_path".
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("result_path"));
        assertEquals(1080, saved.getWidth());
        // The height scales by the same factor as the width. For example, a 540x1500 table gives a
        // picture about 3000 tall, within 2 px.
        assertEquals(table.getHeight() * 1080f / table.getWidth(), saved.getHeight(), 2);
        for (int i = 0; i < 3; i++) {
            // Maps the group's top into saved-picture pixels and steps 100 px inside it. Sampling
            // at x=100 then lands within that photo, away from its edges.
            int y = groups.get(i).getTop() * 1080 / table.getWidth() + 100;
            int color = saved.getPixel(100, y);
            // A tolerance of 16 per channel allows for drift from scaling and encoding.
            assertEquals(Color.red(DevicePhotos.MARKED_COLORS[i]), Color.red(color), 16);
            assertEquals(Color.green(DevicePhotos.MARKED_COLORS[i]), Color.green(color), 16);
            assertEquals(Color.blue(DevicePhotos.MARKED_COLORS[i]), Color.blue(color), 16);
        }
    }
}
