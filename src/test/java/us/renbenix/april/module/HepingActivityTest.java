/*
 * Drives HepingActivity end to end under Robolectric. The first test seeds two device photos,
 * waits for TemplateCache to load, opens the gallery for the first template, picks a photo, and
 * checks that the editor receives the same template and the selection events; it then saves and
 * reads a pixel of the saved file. The second test starts from a fresh ShareFlow process, opens
 * the joined list, and checks that an invite whose picture the gallery cannot store shows the
 * failure toast and starts no activity.
 */
package us.renbenix.april.module;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache.RepositoryEvents;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.EditPageFragment;
import us.renbenix.april.module.preview.view.HepingGalleryModule;
import us.renbenix.april.module.preview.view.HepingJoinedFragment;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.ShareFlow;
import us.renbenix.april.module.share.util.ShareTools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HepingActivityTest {

    @Test
    public void aListedTemplateAndOnePickedPhotoOpenItsEditorWhichSavesThePhoto() throws Exception {
        List<Uri> photos = DevicePhotos.add(2);
        TemplateCache.getInstance().loadTemplates();
        // Templates load away from the main thread; up to 100 rounds of 50 ms, idling the main
        // looper each time so results posted back are delivered.
        for (int i = 0; i < 100 && TemplateCache.getInstance().getTemplates() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Template> templates = TemplateCache.getInstance().getTemplates();
        // A static value set before the activity is built, so the activity starts in the normal
        // navigation type.
        IntentManager.navigationType = IntentManager.NavigationType.Normal;
        HepingActivity activity = Robolectric.buildActivity(HepingActivity.class).setup().get();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        // The expected count is half the template count rounded up: 5 templates give (5 + 1) / 2 =
        // 3 items.
        assertEquals((templates.size() + 1) / 2,
                DevicePhotos.findList(activity.findViewById(R.id.heping_template_recycler_view)).getAdapter().getItemCount());
        // The test expects this button to open the gallery page for templates.get(0).
        activity.findViewById(R.id.left_use).performClick();
        DevicePhotos.settle(activity.getWindow().getDecorView());

        BaseFragment gallery = activity.getNavigator().getCurrentPage();
        assertTrue(gallery instanceof HepingGalleryModule);
        assertSame(templates.get(0), gallery.getArgumentBundle().get("puzzle_together_bean"));

        final List<Uri> added = new ArrayList<Uri>();
        // Registered before the tap so that the UriAdded events caused by the pick are captured.
        ImageSelector.getInstance().register(new ImageSelector.OnSelectionListener() {
            @Override
            public void onSelectionEvent(Object event) {
                if (event instanceof RepositoryEvents.UriAdded) {
                    added.add(((RepositoryEvents.UriAdded) event).uri);
                }
            }
        });
        DevicePhotos.tap(activity.findViewById(R.id.heping_gallery_view), 1);

        BaseFragment editor = activity.getNavigator().getCurrentPage();
        assertTrue(editor instanceof EditPageFragment);
        assertSame(templates.get(0), editor.getArgumentBundle().get("puzzle_together_bean"));
        // Two UriAdded events arrive, the first for the tapped photo at position 1, the second
        // seeded photo.
        assertEquals(2, added.size());
        assertEquals(photos.get(1), added.get(0));

        // One second of looper time lets the editor's posted work finish before saving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ((Toolbar) activity.findViewById(R.id.edit_toolbar)).getMenu().performIdentifierAction(R.id.action_save, 0);
        // The folder is the parent of the path ShareTools builds for a new file; the wait needs it
        // to hold exactly one file that decodes.
        final File folder = new File(ShareTools.createAprilFileName()).getParentFile();
        ShareFlow.waitFor("the saved picture", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return folder.list() != null && folder.list().length == 1 && BitmapFactory.decodeFile(folder.listFiles()[0].getPath()) != null;
            }
        });
        Bitmap saved = BitmapFactory.decodeFile(folder.listFiles()[0].getPath());
        // The first photo cell of the template (20,20,560,340 of 600x800) shows the picked photo.
        int color = saved.getPixel(saved.getWidth() / 2, saved.getHeight() * 200 / 800);
        // Red 80 and blue 200 are the second seeded photo's colour (40*2, 80, 200); a tolerance of
        // 12 allows for scaling and encoding.
        assertEquals(80, Color.red(color), 12);
        assertEquals(200, Color.blue(color), 12);
    }

    @Test
    public void anInviteTheGalleryCannotKeepSaysItFailedAndFreesTheList() throws Exception {
        ShareFlow.freshProcess();
        final HepingActivity activity = ShareFlow.heping(new Intent(ShareFlow.app(), HepingActivity.class));
        ShareFlow.startPuzzle(activity);
        // The device's gallery takes no new picture: its insert gives no uri.
        DevicePhotos.add(1);
        activity.getNavigator().push(new HepingJoinedFragment(), null);
        final RecyclerView list = activity.findViewById(R.id.heping_start_joined);
        // Waits until the list has bound its first row.
        ShareFlow.waitFor("the entry", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return list.getChildAt(0) != null;
            }
        });
        // Drops activities started earlier so the final check sees only what the invite started.
        shadowOf(activity).clearNextStartedActivities();
        list.getChildAt(0).findViewById(R.id.heping_joined_invite).performClick();
        // The mask leaving VISIBLE marks the end of the invite, whether it succeeded or failed.
        ShareFlow.waitFor("the invite's end", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return activity.findViewById(R.id.heping_joined_mask).getVisibility() != View.VISIBLE;
            }
        });

        assertEquals(ShareFlow.app().getString(R.string.heping_joined_invite_failed_toast), ShadowToast.getTextOfLatestToast());
        // After the failure no share or other activity was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
