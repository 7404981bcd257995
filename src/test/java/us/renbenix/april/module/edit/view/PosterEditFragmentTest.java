/*
 * Opens PosterActivity for a poster index with a set number of device photos, then tests
 * PosterEditFragment. openEditor stores the activity, starts the poster resource pull and sets a
 * calling activity so that saving returns a result path. It then taps the photos and moves to the
 * editor. The tests cover switching posters, the exit animation, adding a sticker, dragging photos
 * under a sticker, wrapping a user's text and drawing a round photo shape. Each one compares the
 * screen capture with the saved picture where it can.
 */
package us.renbenix.april.module.edit.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import us.renbenix.april.MainActivity;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.DevicePhotos;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.BitmapShareUtils;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.data.item.PosterStickerItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.poster.page.PosterPage;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PosterEditFragmentTest {

    /**
     * Set by openEditor and read by save and the tests, so openEditor must run before either.
     */
    private PosterActivity activity;

    /** Picks the device's first photos, as many as given, for the poster at the index and opens its editor. */
    private PosterEditFragment openEditor(int poster, int photos) {
        // Starts the poster resource pull before the activity asks for the poster list.
        PGPosterAPI.getInstance().startPullResourceTree();
        // "process_key" carries the poster's index in PGPosterAPI's list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PosterActivity.class).putExtra("process_key", poster);
        ActivityController<PosterActivity> controller = Robolectric.buildActivity(PosterActivity.class, intent);
        shadowOf(controller.get()).setCallingActivity(new ComponentName(controller.get(), MainActivity.class));
        activity = controller.setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        for (int i = 0; i < photos; i++) {
            DevicePhotos.tap(activity.findViewById(R.id.poster_gallery), i);
        }
        // After the photos are picked, the indicator's next button moves to the editor page, which
        // is then returned as the current page.
        activity.findViewById(R.id.poster_indicator_next).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        DevicePhotos.settle(activity.getWindow().getDecorView());
        return (PosterEditFragment) activity.getNavigator().getCurrentPage();
    }

    private static JigsawTouchTableView table(PosterEditFragment page) {
        return ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
    }

    private static ViewGroup posterMenu(PosterEditFragment page) {
        // The poster menu is the first child of the menu container; which panel it holds depends
        // on the menu button clicked last.
        return (ViewGroup) ((ViewGroup) page.getView().findViewById(R.id.edit_menu_container)).getChildAt(0);
    }

    /** Saves from the toolbar and reads the picture handed back to the calling app. */
    private Bitmap save(PosterEditFragment page) {
        ((Toolbar) page.getView().findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // Checks the result code before reading the path, so a save that set no result fails here
        // instead of with a null path.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return BitmapFactory.decodeFile(shadowOf(activity).getResultIntent().getStringExtra("result_path"));
    }

    /** The picture shows the colour at the point (x, y) of a w x h table. */
    private static void assertShows(int expected, Bitmap picture, float x, float y, int w, int h) {
        // Scales the point from w x h table units to picture pixels: x = 300 of 600 on a 1200-wide
        // picture reads column 600. Each channel must be within 31.
        int actual = picture.getPixel((int) (x * picture.getWidth() / w), (int) (y * picture.getHeight() / h));
        assertTrue(Integer.toHexString(actual) + " is not " + Integer.toHexString(expected),
                Math.abs(Color.red(actual) - Color.red(expected)) < 32 && Math.abs(Color.green(actual) - Color.green(expected)) < 32
                        && Math.abs(Color.blue(actual) - Color.blue(expected)) < 32);
    }

    @Test
    public void thePreviewedPosterShowsWithPhotoAndTextAnotherIsPickedAndSaved() {
        List<Uri> photos = DevicePhotos.add(1);
        List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
        PosterEditFragment page = openEditor(0, 1);
        JigsawTouchTableView table = table(page);
        // The table's JigsawData carries the poster's guid as its name, which identifies the
        // poster shown.
        assertEquals(posters.get(0).guid, table.getJigsawData().getName());
        List<String> texts = new ArrayList<String>();
        for (JigsawItemGroup group : table.getJigsawViewGroupList()) {
            if (group.getJigsawItemData() instanceof PhotoItemData) {
                assertEquals(photos.get(0), ((PhotoItemData) group.getJigsawItemData()).getUri());
            }
            if (group.getView() instanceof TextView) {
                texts.add(((TextView) group.getView()).getText().toString());
            }
        }
        assertTrue(texts.contains("A day to remember"));

        // The poster menu's first child opens PosterPage. Clicking list position 1 picks the
        // second poster and returns to the same editor page.
        posterMenu(page).getChildAt(0).performClick();
        ListView list = activity.getNavigator().getCurrentPage().getView().findViewById(R.id.poster_page_list);
        assertTrue(activity.getNavigator().getCurrentPage() instanceof PosterPage);
        list.performItemClick(null, 1, 1);
        DevicePhotos.settle(activity.getWindow().getDecorView());

        assertEquals(page, activity.getNavigator().getCurrentPage());
        JigsawData shown = table.getJigsawData();
        assertEquals(posters.get(1).guid, shown.getName());

        // The saved height must equal the size computeSize gives for the newly picked poster.
        assertEquals(BitmapShareUtils.computeSize(shown)[1], save(page).getHeight());
    }

    @Test
    public void leavingThePosterEditorEndsItsExitAnimation() {
        DevicePhotos.add(1);
        final boolean[] ended = new boolean[1];
        // The listener is checked right after the call, with no idling, so the end must be
        // reported within the call.
        openEditor(0, 1).editMode.onExitAnimation(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        assertTrue(ended[0]);
    }

    /**
     * Taps the first sticker of the Sticker panel, its random offset at its largest, and returns
     * its button.
     */
    private ImageView addSticker(PosterEditFragment page) throws Exception {
        // Replaces ViewUtils's private random with one whose nextFloat is always 1, which puts the
        // sticker's random offset at its largest.
        Field random = ViewUtils.class.getDeclaredField("random");
        random.setAccessible(true);
        random.set(ViewUtils.getInstance(), new Random() {
            @Override
            public float nextFloat() {
                return 1f;
            }
        });
        page.getView().findViewById(R.id.edit_stick_menu).performClick();
        ImageView button = (ImageView) posterMenu(page).getChildAt(0);
        button.performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());
        return button;
    }

    @Test
    public void aTappedStickerShowsOnThePosterWhereTheSavedPictureHasIt() throws Exception {
        DevicePhotos.addMarked(new int[]{640, 480});
        PosterEditFragment page = openEditor(0, 1);
        // The offset is at its largest, so a screen that leaves it out differs.
        ImageView button = addSticker(page);

        JigsawTouchTableView table = table(page);
        List<JigsawItemGroup> groups = table.getJigsawViewGroupList();
        // A newly added sticker is the last group in the table.
        JigsawItemGroup sticker = groups.get(groups.size() - 1);
        assertTrue(sticker.getJigsawItemData() instanceof PosterStickerItemData);
        Bitmap image = ((BitmapDrawable) button.getDrawable()).getBitmap();
        // The colour at the centre of the button's bitmap is the one expected at the sticker's
        // centre on the poster.
        int colour = image.getPixel(image.getWidth() / 2, image.getHeight() / 2);
        // getX and getY include the sticker's offset.
        float x = sticker.getX() + sticker.getWidth() / 2f;
        float y = sticker.getY() + sticker.getHeight() / 2f;
        assertShows(colour, BitmapShareUtils.captureView(table, table.getWidth(), table.getHeight()), x, y, table.getWidth(), table.getHeight());
        assertShows(colour, save(page), x, y, table.getWidth(), table.getHeight());
    }

    @Test
    public void aDragFromAPhotoUnderAStickersFirstPlaceSwapsThePhotos() throws Exception {
        List<Uri> photos = DevicePhotos.addMarked(new int[]{640, 480}, new int[]{360, 900});
        PosterEditFragment page = openEditor(1, 2);
        addSticker(page);
        JigsawTouchTableView table = table(page);
        List<JigsawItemGroup> groups = table.getJigsawViewGroupList();
        JigsawItemGroup sticker = groups.get(groups.size() - 1);
        // A point of the second photo in the sticker's place as laid out, where it is not drawn.
        float x = sticker.getLeft() + sticker.getWidth() * 0.3f;
        float y = sticker.getBottom() - sticker.getHeight() * 0.1f;
        // The point must lie below the second photo's top and left of where the sticker is drawn,
        // so the touch lands on the photo rather than the sticker.
        assertTrue(y > groups.get(1).getTop() && x < sticker.getX());
        // Drops 10 pixels inside the first photo's drawn corner.
        drag(table, x, y, groups.get(0).getX() + 10, groups.get(0).getY() + 10);

        assertEquals(photos.get(1), ((PhotoItemData) table.getJigsawData().getJigsawItemDataList().get(0)).getUri());
        assertEquals(photos.get(0), ((PhotoItemData) table.getJigsawData().getJigsawItemDataList().get(1)).getUri());
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        // Each step is an action, x and y; all three events share one down time, so the view reads
        // them as a single gesture.
        for (float[] step : new float[][]{{MotionEvent.ACTION_DOWN, fromX, fromY}, {MotionEvent.ACTION_MOVE, toX, toY}, {MotionEvent.ACTION_UP, toX, toY}}) {
            MotionEvent event = MotionEvent.obtain(now, now, (int) step[0], step[1], step[2], 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void anOwnTextWiderThanItsBoxIsSavedInTheLinesTheScreenShows() {
        DevicePhotos.add(3);
        PosterEditFragment page = openEditor(2, 3);
        // The poster menu's second child opens the text editor; the text is set in its field and
        // applied with done.
        posterMenu(page).getChildAt(1).performClick();
        ((TextView) page.getView().findViewById(R.id.text_menu_edit)).setText("Harbour walk, June");
        page.getView().findViewById(R.id.text_menu_done).performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        JigsawTouchTableView table = table(page);
        TextView shown = null;
        for (JigsawItemGroup group : table.getJigsawViewGroupList()) {
            if (group.getView() instanceof TextView) {
                shown = (TextView) group.getView();
            }
        }
        assertEquals("Harbour walk, June", shown.getText().toString());
        // The text is too wide for its box, so the screen wraps it onto two lines.
        assertEquals(2, shown.getLayout().getLineCount());
        Bitmap saved = save(page);
        JigsawItemGroup cell = (JigsawItemGroup) shown.getParent();
        // The saved picture is scaled from the table width, and the same factor maps both axes.
        float scale = (float) saved.getWidth() / table.getWidth();
        // Text-white pixels in the rows of the screen's second line: in the cell's left half, as
        // the watermark lies in its right, and none left of the cell.
        boolean inSecondLine = false;
        boolean leftOfCell = false;
        // Rows run from the top of the screen's second line to the bottom of the cell. Columns run
        // from one cell width left of the cell to the cell's middle.
        for (int y = (int) ((cell.getTop() + shown.getLayout().getLineTop(1)) * scale); y < cell.getBottom() * scale; y++) {
            for (int x = (int) ((cell.getLeft() - cell.getWidth()) * scale); x < (cell.getLeft() + cell.getWidth() / 2) * scale; x++) {
                // A pixel counts as text white when both red and blue are above 200.
                if (Color.red(saved.getPixel(x, y)) > 200 && Color.blue(saved.getPixel(x, y)) > 200) {
                    inSecondLine |= x >= cell.getLeft() * scale;
                    leftOfCell |= x < cell.getLeft() * scale;
                }
            }
        }
        assertTrue(inSecondLine);
        assertFalse(leftOfCell);
    }

    @Test
    public void thePhotosRoundShapeShowsOnScreenAsInTheSavedPicture() {
        DevicePhotos.addMarked(new int[]{640, 480});
        JigsawTouchTableView table = table(openEditor(0, 1));
        Bitmap screen = BitmapShareUtils.captureView(table, table.getWidth(), table.getHeight());
        Bitmap saved = save((PosterEditFragment) activity.getNavigator().getCurrentPage());
        // The photo's cell is 60,40,480,480 of 600x800: its corner lies outside the round shape.
        assertShows(Color.rgb(0xf4, 0xef, 0xe6), screen, 70, 50, 600, 800);
        assertShows(Color.RED, screen, 300, 60, 600, 800);
        for (float[] point : new float[][]{{70, 50}, {300, 60}}) {
            int x = (int) (point[0] * screen.getWidth() / 600);
            int y = (int) (point[1] * screen.getHeight() / 800);
            // The saved picture must show, at both points, the exact screen colours, scaled to its
            // own size.
            assertShows(screen.getPixel(x, y), saved, x, y, screen.getWidth(), screen.getHeight());
        }
    }
}
