package us.renbenix.april.module.puzzletogether;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import us.renbenix.april.appbase.fragment.BaseFragment2;
import us.renbenix.april.init.ActivityNavigator;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.gallery.view.HepingGalleryView;
import us.renbenix.april.module.preview.view.HepingJoinedFragment;
import us.renbenix.april.module.preview.view.HepingTemplateFragment;
import us.renbenix.april.module.preview.view.JoinedDetailFragment;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherActivityBean;
import us.renbenix.april.module.puzzletogether.db.PuzzleTogetherDBHelper;
import us.renbenix.april.module.share.ShareFlow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.renbenix.april.module.share.ShareFlow.app;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArtworkCloudTest {

    @Before
    public void setUp() throws Exception {
        ShareFlow.freshProcess();
    }

    /** Follows the joinus page's link into the app, as a fresh process would. */
    private static HepingActivity openJoinLink(String artworkId) throws Exception {
        Activity browser = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pgapril://heping?artworkkey=" + artworkId + "&topic=1-214"))).setup().get();
        ActivityNavigator.handleHepingDeepLink(browser, browser.getIntent(), 0);
        ShareFlow.freshProcess();
        return ShareFlow.heping(shadowOf(browser).getNextStartedActivity());
    }

    private static String startedArtwork() throws Exception {
        ShareFlow.startPuzzle(ShareFlow.heping(new Intent(app(), HepingActivity.class)));
        return PuzzleTogetherDBHelper.getInstance().load().get(0).getObjectId();
    }

    private static Map<String, ArtworkCloud.ArtworkStats> stats(String... ids) throws Exception {
        final Object[] result = new Object[1];
        ArtworkCloud.fetchSavedArtworks(ids, new ArtworkCloud.ArtworkStatsCallback() {
            @Override
            public void onSuccess(Map<String, ArtworkCloud.ArtworkStats> stats) {
                result[0] = stats;
            }

            @Override
            public void onFailure() {
                result[0] = "failed";
            }
        });
        ShareFlow.waitFor("stats", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return result[0] != null;
            }
        });
        @SuppressWarnings("unchecked")
        Map<String, ArtworkCloud.ArtworkStats> map = (Map<String, ArtworkCloud.ArtworkStats>) result[0];
        return map;
    }

    @Test
    public void joiningAddsTheSecondPictureToTheSameActivityAndCompletesIt() throws Exception {
        String started = startedArtwork();
        ArtworkCloud.ArtworkInfo first = ShareFlow.fetch(started);

        final HepingActivity joiner = openJoinLink(started);
        ShareFlow.waitFor("the artwork's pictures", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                ImageView preview = joiner.findViewById(R.id.heping_join_gallery_preview);
                return ImageSelector.getInstance().getSelectedUris().size() == 1 && preview.getDrawable() != null;
            }
        });
        assertEquals(Uri.parse(first.ids[0]), ImageSelector.getInstance().getSelectedUris().get(0));

        HepingGalleryView gallery = joiner.findViewById(R.id.heping_gallery_view);
        Field listener = HepingGalleryView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        final ImageItem photo = ShareFlow.photo("joiner.jpg", Color.BLUE);
        final HepingGalleryView.OnImageSelectedListener picker = (HepingGalleryView.OnImageSelectedListener) listener.get(gallery);
        ShareFlow.holdingAsyncTasks(new Runnable() {
            @Override
            public void run() {
                picker.onImageSelected(photo.getUri(), photo.getBitmap());
            }
        });
        ShareFlow.shareFromEdit(joiner);

        PuzzleTogetherActivityBean joined = PuzzleTogetherDBHelper.getInstance().load().get(1);
        ArtworkCloud.ArtworkInfo second = ShareFlow.fetch(joined.getObjectId());
        assertEquals(2, second.position);
        assertEquals(first.activity.getObjectId(), second.activity.getObjectId());
        assertEquals(first.ids[0], second.ids[0]);
        assertEquals(2, second.ids.length);
        Bitmap piece = BitmapFactory.decodeFile(Uri.parse(second.ids[1]).getPath());
        assertEquals(255, Color.blue(piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2)), 16);
        ArtworkCloud.ArtworkStats stats = stats(started).get(started);
        assertEquals(2, stats.artworkCount);
        assertEquals(1, stats.userCount);
        assertTrue(stats.completed);
    }

    @Test
    public void theJoinedListShowsEachEntryOpensItsDetailAndInvites() throws Exception {
        String started = startedArtwork();
        assertTrue(!stats(started).get(started).completed);

        final HepingActivity activity = ShareFlow.heping(new Intent(app(), HepingActivity.class));
        activity.getNavigator().push(new HepingJoinedFragment(), null);
        final RecyclerView list = activity.findViewById(R.id.heping_start_joined);
        ShareFlow.waitFor("the entry with its count", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                View item = list.getChildAt(0);
                return item != null && "1".equals(((TextView) item.findViewById(R.id.joined_image_amount)).getText().toString());
            }
        });
        View item = list.getChildAt(0);
        assertNotNull(((ImageView) item.findViewById(R.id.joined_image_view)).getDrawable());

        item.findViewById(R.id.heping_joined_detail).performClick();
        ShareFlow.waitFor("the detail page", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return activity.getNavigator().getCurrentPage() instanceof JoinedDetailFragment;
            }
        });
        BaseFragment2 detail = activity.getNavigator().getCurrentPage();
        String activityId = ShareFlow.fetch(started).activity.getObjectId();
        assertTrue(((String) detail.getArgumentBundle().get("heping_joined_detail"))
                .matches("file://.*/archive_in\\.html\\?key=" + activityId));

        activity.getNavigator().goBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(700); // the list takes one tap per 700 ms
        list.getChildAt(0).findViewById(R.id.heping_joined_invite).performClick();
        ShareFlow.waitFor("the invite", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anUnknownArtworkKeyShowsJoinFailedAndReturnsToTheTemplates() throws Exception {
        final HepingActivity joiner = openJoinLink("missing");
        ShareFlow.waitFor("the template list", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return joiner.getNavigator().getCurrentPage() instanceof HepingTemplateFragment;
            }
        });
        assertEquals(app().getString(R.string.heping_join_failed_toast), ShadowToast.getTextOfLatestToast());
    }
}
