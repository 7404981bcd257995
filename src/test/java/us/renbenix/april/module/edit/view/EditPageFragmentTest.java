/*
 * Opens a joined artwork in EditPageFragment inside HepingActivity, then walks through the page's
 * main actions. The template cache is loaded first, and the artwork info is built by reflection
 * with a template name and a city. Two coloured bitmaps are registered in ImageSelector under
 * content URIs. The test then pushes the page and checks that the table is the heping kind, with
 * the two photos in their cells and the city as text. Finally it saves into the gallery, opens the
 * share page, comes back and leaves through the toolbar's button.
 */
package us.renbenix.april.module.edit.view;

import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.avos.avoscloud.AVGeoPoint;
import com.avos.avoscloud.AVObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Constructor;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.tableview.JigsawHepingTableView;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.share.SharePageFragment;
import us.renbenix.april.module.share.ShareStep;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPageFragmentTest {

    @Test
    public void aJoinedArtworkShowsItsTemplateWithPhotosAndCitySavesSharesAndGoesBack() throws Exception {
        TemplateCache.getInstance().loadTemplates();
        // Loading is asynchronous. The loop polls up to 100 times, 50 ms each (about 5 seconds),
        // idling the main looper so that posted results are delivered.
        for (int i = 0; i < 100 && TemplateCache.getInstance().getTemplates() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The constructor is not public, so it is looked up by its exact parameter types and
        // opened with setAccessible.
        Constructor<ArtworkCloud.ArtworkInfo> artwork = ArtworkCloud.ArtworkInfo.class.getDeclaredConstructor(String.class, String[].class,
                int.class, String.class, JSONObject[].class, AVObject.class, AVGeoPoint.class, String.class, String.class);
        artwork.setAccessible(true);
        ArgumentBundle bundle = new ArgumentBundle();
        // Apart from the primitive zero, only the template name "april-cjH52", the city "Hangzhou"
        // and "a1" are set; every other argument is null.
        bundle.put("heping_bean", artwork.newInstance(null, null, 0, "april-cjH52", null, null, null, "Hangzhou", "a1"));
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        HepingActivity activity = Robolectric.buildActivity(HepingActivity.class).setup().get();
        List<Uri> photos = new ArrayList<Uri>();
        for (int i = 1; i <= 2; i++) {
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(100 * i, 0, 0));
            photos.add(Uri.parse("content://photos/" + i));
            // The page takes its photos from the ImageSelector singleton, so both items must be
            // added before the page is pushed.
            ImageSelector.getInstance().add(new ImageItem(photos.get(i - 1), bitmap));
        }
        activity.getNavigator().push(new EditPageFragment(), bundle);
        // Idling the main looper for a second lets the page's setup and posted layout work finish
        // before the views are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        EditPageFragment page = (EditPageFragment) activity.getNavigator().getCurrentPage();
        JigsawTouchTableView table = ((JigsawLayout) page.getView().findViewById(R.id.edit_jigsaw_layout)).getJigsawTouchTableView();
        assertTrue(table instanceof JigsawHepingTableView);
        List<Uri> cells = new ArrayList<Uri>();
        List<String> texts = new ArrayList<String>();
        // Photo groups give their URIs in table order, and text groups give their shown strings.
        for (JigsawItemGroup group : table.getJigsawViewGroupList()) {
            if (group.getJigsawItemData() instanceof PhotoItemData) {
                cells.add(((PhotoItemData) group.getJigsawItemData()).getUri());
            } else if (group.getView() instanceof TextView) {
                texts.add(((TextView) group.getView()).getText().toString());
            }
        }
        // List equality also checks order: photo 1 must be in the first photo cell.
        assertEquals(photos, cells);
        assertTrue(texts.contains("Hangzhou"));

        Toolbar toolbar = page.getView().findViewById(R.id.edit_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_save, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Cursor gallery = null;
        // Saving is asynchronous. The loop keeps polling until the gallery query returns a row and
        // the "download" fragment has gone, for at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (gallery == null || !gallery.moveToFirst()
                || activity.getSupportFragmentManager().findFragmentByTag("download") != null); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            gallery = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID}, null, null, null);
        }
        assertTrue(gallery.moveToFirst());
        // The saved image's URI is built from the first row's _ID. It must decode into a bitmap
        // with a positive width.
        Uri saved = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.getLong(0));
        assertTrue(BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(saved)).getWidth() > 0);

        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        BaseFragment share = activity.getNavigator().getCurrentPage();
        assertTrue(share instanceof SharePageFragment);
        // The share page receives the edit state under ShareStep.KEY_EDIT_STATE, and its table
        // view is the very instance shown in the editor.
        assertSame(table, ((EditState) share.getArgumentBundle().get(ShareStep.KEY_EDIT_STATE)).getTableView());
        activity.getNavigator().goBack();

        // Clicks every ImageButton among the toolbar's direct children; the page is then expected
        // to have been left.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(activity.getNavigator().getCurrentPage() instanceof EditPageFragment);
    }
}
