/*
 * Tests the share step at the end of a puzzle: the upload, the saved local entry, and the site
 * panel. It also covers handing the saved share.jpg to an installed app from the share dialog,
 * keeping that working after a recreate, and reporting a failed upload. setUp clears app state and
 * opens a HepingActivity. Each test then goes through ShareFlow.startPuzzle, which opens the edit
 * page with the first template and shares from it.
 */
package us.renbenix.april.module.share;

import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.List;

import us.renbenix.april.module.ActiveChecker;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.image.StorageUtils;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherActivityBean;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;
import us.renbenix.april.module.share.util.WechatHelper;
import us.renbenix.april.module.share.widget.SiteLayout;
import us.renbenix.common.log.Logger;
import us.renbenix.edit.sdk.core.utils.AssetsUtils;
import us.renbenix.share.core.PGShareManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.share.ShareFlow.app;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PuzzleShareStepTest {

    private HepingActivity activity;

    @Before
    public void setUp() throws Exception {
        ShareFlow.freshProcess();
        activity = ShareFlow.heping(new Intent(app(), HepingActivity.class));
    }

    private static boolean isFile(String url) {
        return new File(Uri.parse(url).getPath()).isFile();
    }

    @Test
    public void startPuzzleUploadsBothPicturesSavesTheEntryAndShowsTheSites() throws Exception {
        SiteLayout site = ShareFlow.startPuzzle(activity);

        // The active id must exist after the share, and it is matched below against the artwork's
        // first user.
        String userId = ActiveChecker.getActiveId(app());
        assertNotNull(userId);
        List<PuzzleTogetherActivityBean> joined = PuzzleTogetherDBHelper.getInstance().load();
        assertEquals(1, joined.size());
        PuzzleTogetherActivityBean entry = joined.get(0);
        assertTrue(new File(entry.getPath()).isFile());
        // The entry's puzzle photo url points to a file on disk, and the same url is the artwork's
        // url below.
        assertTrue(isFile(entry.getPuzzlePhotoUrl()));

        ArtworkCloud.ArtworkInfo artwork = ShareFlow.fetch(entry.getObjectId());
        assertEquals(1, artwork.position);
        assertEquals("april-cjH52", artwork.templateId);
        assertEquals(1, artwork.fileUrls.length);
        assertTrue(isFile(artwork.fileUrls[0]));
        assertEquals(entry.getPuzzlePhotoUrl(), artwork.url);
        // The merged picture's first photo cell (20,20,560,340 of 600x800) shows the red photo.
        Bitmap merged = BitmapFactory.decodeFile(Uri.parse(artwork.url).getPath());
        // The sample point, at x centre and y 200 of 800, falls inside the first photo cell
        // described above; red and green are checked with a tolerance of 16 because of JPEG.
        int color = merged.getPixel(merged.getWidth() / 2, merged.getHeight() * 200 / 800);
        assertEquals(255, Color.red(color), 16);
        assertEquals(0, Color.green(color), 16);
        assertEquals(userId, artwork.users[0].getString("objectId"));
        assertNotNull(artwork.activity.getObjectId());

        assertEquals(View.VISIBLE, site.getContentView().getVisibility());
        assertTrue(new File(StorageUtils.getFilePath(app(), "share.jpg")).isFile());
    }

    private View shareDialogButton(SiteLayout site, int id) {
        // Clicking share_site_share opens a dialog fragment tagged puzzleTogetherShare. Idling
        // half a second lets the transaction commit, so the fragment and its view exist before the
        // lookup.
        site.findViewById(R.id.share_site_share).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("puzzleTogetherShare");
        return dialog.getView().findViewById(id);
    }

    /** An app with a launcher activity, as the share code looks apps up. */
    private static void install(String packageName) throws Exception {
        // Robolectric's package manager knows no apps by default. Adding an activity with a
        // MAIN/LAUNCHER filter makes the package visible to the share code's lookup.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void aSiteButtonHandsTheSavedPictureToThatSitesApp() throws Exception {
        PGShareManager.getInstance().init(app(), AssetsUtils.getAssetsFileContent(app(), "share.json"));
        WechatHelper.getInstance().register(app());
        // Logging is turned on so that the share messages reach ShadowLog, which the end of this
        // test scans.
        Logger.setEnabled(true);
        SiteLayout site = ShareFlow.startPuzzle(activity);
        Uri picture = Uri.fromFile(new File(StorageUtils.getFilePath(app(), "share.jpg")));

        shareDialogButton(site, R.id.share_qq).performClick();
        // With no matching package installed, the click shows share_install and starts nothing.
        assertEquals(app().getString(R.string.share_install), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        install("com.tencent.mobileqq");
        shareDialogButton(site, R.id.share_qq).performClick();
        Intent qq = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, qq.getAction());
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals(picture, qq.getParcelableExtra(Intent.EXTRA_STREAM));

        install("com.tencent.mm");
        // The log is cleared so that only messages from the share_wechat_friends click are
        // scanned.
        ShadowLog.clear();
        shareDialogButton(site, R.id.share_wechat_friends).performClick();
        // This share is started through the application rather than the activity, so it is read
        // from the application's shadow.
        Intent wechat = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", wechat.getPackage());
        assertEquals(picture, wechat.getParcelableExtra(Intent.EXTRA_STREAM));
        boolean reported = false;
        boolean friends = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            reported |= item.msg.contains("onShareComplete");
            friends |= item.msg.contains("WechatHelper :siteShare: success = true");
        }
        assertTrue(reported);
        assertTrue(friends);
    }

    @Test
    public void aSiteButtonStillSharesThePictureAfterTheScreenTurns() throws Exception {
        PGShareManager.getInstance().init(app(), AssetsUtils.getAssetsFileContent(app(), "share.json"));
        install("com.tencent.mobileqq");
        ActivityController<HepingActivity> controller = Robolectric.buildActivity(HepingActivity.class,
                new Intent(app(), HepingActivity.class)).setup();
        activity = controller.get();
        shareDialogButton(ShareFlow.startPuzzle(activity), R.id.share_qq);

        // recreate destroys and rebuilds the activity as a screen turn would. The dialog is looked
        // up again by its tag in the new fragment manager, and a click there must still hand over
        // the same share.jpg.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        activity = controller.get();
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("puzzleTogetherShare");
        dialog.getView().findViewById(R.id.share_qq).performClick();
        assertEquals(Uri.fromFile(new File(StorageUtils.getFilePath(app(), "share.jpg"))),
                shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void aFailedUploadShowsUploadFail() throws Exception {
        // createNewFile returns false if the path already exists, so this also proves the file was
        // created fresh; with it in place, the share must end in upload_fail and save no entry.
        assertTrue(new File(app().getFilesDir(), "avoscloud/files").createNewFile());

        ShareFlow.startPuzzle(activity);

        assertEquals(app().getString(R.string.upload_fail), ShadowToast.getTextOfLatestToast());
        assertTrue(PuzzleTogetherDBHelper.getInstance().load().isEmpty());
    }
}
