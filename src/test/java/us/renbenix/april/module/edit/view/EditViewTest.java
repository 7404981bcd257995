package us.renbenix.april.module.edit.view;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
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
        List<Uri> photos = DevicePhotos.add(3);
        LayoutActivity activity = openEditor(true);
        EditView page = (EditView) activity.getNavigator().getCurrentPage();
        FreePreviewData data = (FreePreviewData) page.getArgumentBundle().get("key_free_preview_to_edit");
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
        assertEquals(View.VISIBLE, ((View) table.getParent()).getVisibility());
        assertShows(table, data.getJigsawData(), photos);

        page.getView().findViewById(R.id.edit_default_menu).performClick();
        ViewGroup layouts = page.getView().findViewById(R.id.edit_menu_holder);
        assertTrue(data.getJigsawDataList().size() < layouts.getChildCount());
        layouts.getChildAt(0).performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        JigsawData switched = table.getJigsawData();
        assertNotSame(data.getJigsawData(), switched);
        assertEquals(data.getJigsawDataList().get(0).getJigsawItemDataList().get(2).getRectF(),
                switched.getJigsawItemDataList().get(2).getRectF());
        assertShows(table, switched, photos);

        ((Toolbar) page.getView().findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        Bitmap saved = BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("result_path"));
        int[] size = BitmapShareUtils.computeSize(switched);
        assertEquals(size[0], saved.getWidth());
        assertEquals(size[1], saved.getHeight());
        for (JigsawData.JigsawItemData item : switched.getJigsawItemDataList()) {
            Rect cell = JigsawDataFactory.toPixelRect(size[0], size[1], item.getRectF());
            int color = saved.getPixel(cell.centerX(), cell.centerY());
            int photo = photos.indexOf(((PhotoItemData) item).getUri()) + 1;
            assertEquals(40 * photo, Color.red(color), 12);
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
        assertSame(edited, data.getJigsawData());
        assertEquals(View.VISIBLE, data.getAnimView().getVisibility());
    }

    /** Picks three photos in the free preview and opens its second layout in the editor. */
    private static LayoutActivity openEditor(boolean forResult) {
        ActivityController<LayoutActivity> controller = Robolectric.buildActivity(LayoutActivity.class);
        if (forResult) {
            shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        }
        LayoutActivity activity = controller.setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        for (int i = 0; i < 3; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.preview_gallery), i);
        }
        DevicePhotos.tap(activity.findViewById(R.id.preview_preview), 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        DevicePhotos.settle(activity.getWindow().getDecorView());
        return activity;
    }

    /** Each cell shows its photo where its rect puts it. */
    private static void assertShows(JigsawTouchTableView table, JigsawData data, List<Uri> photos) {
        List<JigsawItemGroup> groups = table.getJigsawViewGroupList();
        assertEquals(3, groups.size());
        for (int i = 0; i < groups.size(); i++) {
            JigsawData.JigsawItemData item = data.getJigsawItemDataList().get(i);
            assertTrue(photos.contains(((PhotoItemData) item).getUri()));
            Rect cell = JigsawDataFactory.toPixelRect(table.getWidth(), table.getHeight(), item.getRectF());
            View view = groups.get(i);
            assertEquals(cell, new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom()));
        }
    }
}
