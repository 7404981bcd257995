/*
 * Opens the editor from LayoutActivity's free preview with three device photos, and checks what
 * the edit page shows and what it saves. openEditor picks three gallery photos and opens the
 * preview's second layout. It can mark the activity as started for a result, so that saving
 * finishes it with the saved path. assertShows compares each cell's view bounds with its
 * fractional rect. The pixel tests sample the screen capture and the saved bitmap at the same
 * fractional points and compare them with near, a per-channel tolerance.
 */
package us.renbenix.april.module.edit.view;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.MainActivity;
import us.renbenix.april.module.DevicePhotos;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.JigsawDataFactory;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.preview.FreePreviewData;
import us.renbenix.april.module.preview.view.FreePreviewModule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditViewTest {

    @Test
    public void threePhotosShowInTheChosenLayoutMoveToAnotherAndSaveAsTheLayout() {
        // Three photos of different sizes, each with a colour from DevicePhotos.MARKED_COLORS and
        // a black mark; the returned URIs are in that colour order.
        List<Uri> photos = DevicePhotos.addMarked(new int[]{640, 480}, new int[]{360, 900}, new int[]{1000, 500});
        // true gives the activity a calling activity, so saving sets a result and finishes it.
        LayoutActivity activity = openEditor(true);
        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        // The edit page receives the preview's data in its argument bundle; data.getJigsawData()
        // is the layout it was opened with.
        FreePreviewData data = (FreePreviewData) page.getArgumentBundle().get("key_free_preview_to_edit");
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
        // The table's parent must be visible, or the size and capture checks below would not
        // reflect what the user sees.
        assertEquals(View.VISIBLE, ((View) table.getParent()).getVisibility());
        assertShows(table, data.getJigsawData(), photos);

        page.getView().findViewById(R.id.edit_default_menu).performClick();
        ViewGroup layouts = page.getView().findViewById(R.id.edit_menu_holder);
        // The layout menu holds more children than the preview's layout list has entries.
        assertTrue(data.getJigsawDataList().size() < layouts.getChildCount());
        // Picking the first layout must give the table a new JigsawData whose third cell rect
        // equals that of layout 0 in the preview list.
        layouts.getChildAt(0).performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        JigsawData switched = table.getJigsawData();
        assertNotSame(data.getJigsawData(), switched);
        assertEquals(data.getJigsawDataList().get(0).getJigsawItemDataList().get(2).getRectF(),
                switched.getJigsawItemDataList().get(2).getRectF());
        assertShows(table, switched, photos);

        // The screen capture and the saved bitmap are both read in table-relative fractions, so
        // they can be compared despite different sizes.
        Bitmap shown = BitmapShareUtils.captureView(table, table.getWidth(), table.getHeight());
        Bitmap saved = save(activity, page);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        int[] size = BitmapShareUtils.computeSize(switched);
        assertEquals(size[0], saved.getWidth());
        assertEquals(size[1], saved.getHeight());
        // Each cell shows its photo as on screen: at 5 x 5 points across it, the photo's colour
        // where the screen shows it and its black mark where the screen shows that, no white.
        for (JigsawData.JigsawItemData item : switched.getJigsawItemDataList()) {
            // Each item's URI finds its photo index, and that index gives the photo's fill colour.
            int photo = DevicePhotos.MARKED_COLORS[photos.indexOf(((PhotoItemData) item).getUri())];
            RectF cell = item.getRectF();
            // Samples at 0.1, 0.3, 0.5, 0.7 and 0.9 of the cell in each direction. Rects are
            // fractions of the table, so for a cell from 0 to 0.5 wide, x is 0.05, 0.15, 0.25,
            // 0.35, 0.45.
            for (float x = cell.left + cell.width() / 10; x < cell.right; x += cell.width() / 5) {
                for (float y = cell.top + cell.height() / 10; y < cell.bottom; y += cell.height() / 5) {
                    int onScreen = shown.getPixel((int) (x * shown.getWidth()), (int) (y * shown.getHeight()));
                    // A black pixel on screen counts as the photo's mark. Any other pixel must be
                    // near the photo colour, which excludes white gaps.
                    assertNear(near(onScreen, Color.BLACK) ? Color.BLACK : photo, onScreen);
                    // The saved picture must match the screen at the same fractional point, scaled
                    // by computeSize's width and height.
                    assertNear(onScreen, saved.getPixel((int) (x * size[0]), (int) (y * size[1])));
                }
            }
        }
    }

    @Test
    public void backPlaysTheWayToThePreviewWhichKeepsTheEditedLayout() {
        DevicePhotos.add(3);
        LayoutActivity activity = openEditor(false);
        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        JigsawData edited = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView().getJigsawData();
        FreePreviewData data = (FreePreviewData) page.getArgumentBundle().get("key_free_preview_to_edit");

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertTrue(activity.getNavigator().getCurrentPage() instanceof FreePreviewModule);
        // Going back must hand the preview the same JigsawData object the editor showed, not a
        // copy.
        assertSame(edited, data.getJigsawData());
        // The preview's animation view must be visible once the back transition has had a second
        // to run.
        assertEquals(View.VISIBLE, data.getAnimView().getVisibility());
    }

    @Test
    public void theRatioPanelsThreeToFourKeepsAPhotosSquareMarkSquare() {
        List<Uri> photos = DevicePhotos.addMarked(new int[]{640, 480}, new int[]{360, 900}, new int[]{1000, 500});
        LayoutActivity activity = openEditor(true);
        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();

        page.getView().findViewById(R.id.edit_resize_menu).performClick();
        ArrayList<View> buttons = new ArrayList<View>();
        page.getView().findViewsWithText(buttons, "3:4", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        // A 3:4 table has 3 * height equal to 4 * width, for example 600 x 800, within 4 pixels of
        // rounding.
        assertEquals(3 * table.getHeight(), 4 * table.getWidth(), 4);
        RectF cell = null;
        for (JigsawData.JigsawItemData item : table.getJigsawData().getJigsawItemDataList()) {
            // Finds the cell of the second photo (360 x 900); its black mark is square, so it must
            // stay square however the cell crops it.
            if (photos.get(1).equals(((PhotoItemData) item).getUri())) {
                cell = item.getRectF();
            }
        }
        // Runs the same check on the screen capture and on the saved picture.
        for (Bitmap picture : new Bitmap[]{BitmapShareUtils.captureView(table, table.getWidth(), table.getHeight()), save(activity, page)}) {
            int x = (int) (cell.centerX() * picture.getWidth());
            int y = (int) (cell.centerY() * picture.getHeight());
            int wide = 0;
            int tall = 0;
            // Counts black pixels along the horizontal line through the cell's centre, and then
            // along the vertical line, within the cell's bounds.
            for (int i = (int) (cell.left * picture.getWidth()); i < cell.right * picture.getWidth(); i++) {
                wide += near(picture.getPixel(i, y), Color.BLACK) ? 1 : 0;
            }
            for (int i = (int) (cell.top * picture.getHeight()); i < cell.bottom * picture.getHeight(); i++) {
                tall += near(picture.getPixel(x, i), Color.BLACK) ? 1 : 0;
            }
            assertTrue(wide > 0);
            // A square mark gives equal counts. The tolerance is 2% of the width plus 2 pixels, so
            // a width of 100 allows 4.
            assertEquals(wide, tall, wide / 50f + 2);
        }
    }

    /** Saves from the toolbar and reads the picture handed back to the calling app. */
    private static Bitmap save(LayoutActivity activity, EditView page) {
        ((Toolbar) page.getView().findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // The saved file's path comes back in the "result_path" extra of the result intent.
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("result_path"));
    }

    private static boolean near(int a, int b) {
        // Each of red, green and blue must differ by less than 48.
        return Math.abs(Color.red(a) - Color.red(b)) < 48 && Math.abs(Color.green(a) - Color.green(b)) < 48
                && Math.abs(Color.blue(a) - Color.blue(b)) < 48;
    }

    private static void assertNear(int expected, int actual) {
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), near(expected, actual));
    }

    /** Picks three photos in the free preview and opens its second layout in the editor. */
    private static LayoutActivity openEditor(boolean forResult) {
        ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class);
        if (forResult) {
            // Setting a calling activity before setup makes the activity act as started for a
            // result.
            shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        }
        LayoutActivity activity = controller.setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            // Taps gallery items 0, 1 and 2 in order, which is why tests add at least three device
            // photos first.
            DevicePhotos.tap(activity.findViewById(R.id.preview_gallery), i);
        }
        // Index 1 of the preview list is the second layout. The two-second idle lets the page
        // change and its animation finish.
        DevicePhotos.tap(activity.findViewById(R.id.preview_preview), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DevicePhotos.settle(activity.getWindow().getDecorView());
        return activity;
    }

    /** Each cell shows its photo where its rect puts it. */
    private static void assertShows(JigsawTouchTableView table, JigsawData data, List<Uri> photos) {
        List<JigsawItemGroup> groups = table.getJigsawViewGroupList();
        // Table groups and data items are matched by index, so their orders must agree.
        assertEquals(3, groups.size());
        for (int i = 0; i < groups.size(); i++) {
            JigsawData.JigsawItemData item = data.getJigsawItemDataList().get(i);
            assertTrue(photos.contains(((PhotoItemData) item).getUri()));
            // Turns the item's fractional rect into pixels of the table's current size; the group
            // view must sit exactly there.
            Rect cell = JigsawDataFactory.toPixelRect(table.getWidth(), table.getHeight(), item.getRectF());
            View view = groups.get(i);
            assertEquals(cell, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        }
    }
}
