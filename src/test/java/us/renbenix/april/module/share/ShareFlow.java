/*
 * Helpers that drive the puzzle-together screens under Robolectric, so tests read as user steps.
 * waitFor is the central loop: it polls a condition, advancing the main looper by 100 ms and
 * sleeping briefly each round, so results that background threads post to the main thread are
 * delivered; it fails after 20 seconds. freshProcess resets the singletons' cached state and
 * starts template loading again, and templates, fetch and shareFromEdit all build on waitFor.
 * openPuzzle and startPuzzle chain template choice, photo selection, the edit page and the share
 * into one call.
 */
package us.renbenix.april.module.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.edit.view.EditPageFragment;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.NoneFragment;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.widget.SiteLayout;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the puzzle-together screens for the share tests.
 */
public class ShareFlow {

    public interface Condition {
        /**
         * A check that waitFor polls; an exception it throws ends the wait as a test error.
         */
        boolean met() throws Exception;
    }

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting background work finish, until the condition holds. */
    public static void waitFor(String what, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.met()) {
            // A condition that already holds returns at once without advancing the looper at all.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // idleFor only advances the main looper's clock, so a short real sleep gives
            // background threads time to progress between rounds.
            Thread.sleep(5);
        }
    }

    /** The templates that app start loads, once their layouts and items are attached. */
    public static List<Template> templates() throws Exception {
        waitFor("templates", new Condition() {
            @Override
            public boolean met() {
                List<Template> t = TemplateCache.getInstance().getTemplates();
                // Only the last template's data and items are checked before the list is handed
                // back.
                return t != null && t.get(t.size() - 1).getData() != null
                        && t.get(t.size() - 1).getData()[0].getItems() != null;
            }
        });
        return TemplateCache.getInstance().getTemplates();
    }

    /** A photo file and its bitmap, as the gallery hands them over. */
    public static ImageItem photo(String name, int color) throws IOException {
        // A 40x30 solid bitmap is written as a JPEG at quality 90. The ImageItem keeps this
        // in-memory bitmap, not one decoded from the file, so its colours are exact while the
        // file's are approximate.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(app().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return new ImageItem(Uri.fromFile(file), bitmap);
    }

    /** Static state the app keeps between screens, cleared as a fresh process would have it. */
    public static void freshProcess() throws Exception {
        // The private cached fields are set to null by reflection so the singletons hold what a
        // new process would start with. loadTemplates then starts loading again, and templates()
        // waits for the result.
        Field list = PuzzleTogetherDBHelper.class.getDeclaredField("mPuzzleTogetherActivityBeanList");
        list.setAccessible(true);
        list.set(PuzzleTogetherDBHelper.getInstance(), null);
        ImageSelector.getInstance().clear();
        Field templates = TemplateCache.class.getDeclaredField("templates");
        templates.setAccessible(true);
        templates.set(TemplateCache.getInstance(), null);
        TemplateCache.getInstance().loadTemplates();
    }

    /** The artwork as the cloud answers it. */
    public static ArtworkCloud.ArtworkInfo fetch(String artworkId) throws Exception {
        // done is kept apart from result so that a failure also ends the wait; in that case the
        // method returns null.
        final ArtworkCloud.ArtworkInfo[] result = new ArtworkCloud.ArtworkInfo[1];
        final boolean[] done = new boolean[1];
        ArtworkCloud.fetchArtwork(artworkId, new ArtworkCloud.ArtworkInfoCallback() {
            @Override
            public void onSuccess(ArtworkCloud.ArtworkInfo info) {
                result[0] = info;
                done[0] = true;
            }

            @Override
            public void onFailure() {
                done[0] = true;
            }
        });
        waitFor("artwork " + artworkId, new Condition() {
            @Override
            public boolean met() {
                return done[0];
            }
        });
        return result[0];
    }

    public static HepingActivity heping(Intent intent) {
        return Robolectric.buildActivity(HepingActivity.class, intent).setup().get();
    }

    /**
     * Shares from the shown edit page and waits on the share page until the upload has ended; returns
     * its site panel.
     */
    public static SiteLayout shareFromEdit(final HepingActivity activity) throws Exception {
        // One second of idling lets the edit page settle before the share action is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        final boolean[] ended = new boolean[1];
        // The callback is registered before the share so no detach is missed; a NoneFragment
        // detaching is taken as the end of the upload. Passing false limits it to fragments
        // directly under this manager.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentDetached(FragmentManager fm, Fragment f) {
                        ended[0] |= f instanceof NoneFragment;
                    }
                }, false);
        Toolbar toolbar = activity.findViewById(R.id.edit_toolbar);
        toolbar.getMenu().performIdentifierAction(R.id.action_share, 0);
        waitFor("upload end", new Condition() {
            @Override
            public boolean met() {
                return ended[0];
            }
        });
        // The site panel is reached as the parent of share_site_back in the current page's view.
        return (SiteLayout) activity.getNavigator().getCurrentPage().getView().findViewById(R.id.share_site_back).getParent();
    }

    /**
     * Runs the action while AsyncTasks wait, so work it starts reports after the main thread's
     * own posts (the edit page posts its enter before its location lookup may answer).
     */
    public static void holdingAsyncTasks(Runnable action) {
        // The blocking runnable occupies the serial executor, so AsyncTasks queued while the
        // action runs wait behind it. The countDown in finally releases them even if the action
        // throws.
        final CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    hold.await();
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        });
        try {
            action.run();
        } finally {
            hold.countDown();
        }
    }

    /** Starts a puzzle with the first template and one photo; returns the site panel. */
    public static SiteLayout startPuzzle(final HepingActivity activity) throws Exception {
        openPuzzle(activity);
        return shareFromEdit(activity);
    }

    /** Opens the edit page of the first template with one photo. */
    public static void openPuzzle(final HepingActivity activity) throws Exception {
        // The red photo is added first and the grey one second, and the tests read the red one as
        // the user's own picture; the method returns without waiting for the page to show.
        Template template = templates().get(0);
        ImageSelector.getInstance().add(photo("mine.jpg", Color.RED));
        ImageSelector.getInstance().add(photo("default.jpg", Color.GRAY));
        final ArgumentBundle arguments = new ArgumentBundle();
        arguments.put("puzzle_together_bean", template);
        holdingAsyncTasks(new Runnable() {
            @Override
            public void run() {
                activity.getNavigator().push(new EditPageFragment(), arguments);
            }
        });
    }
}
