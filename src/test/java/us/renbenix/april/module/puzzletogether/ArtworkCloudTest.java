/*
 * Exercises joining a shared artwork from start to end: starting one, following its join link,
 * picking a second photo, sharing, and reading back what the cloud and the local database hold.
 * setUp gives every test a fresh state. The helpers build on each other: openJoinLink replays the
 * deep link, openArtwork also waits for the existing picture, pick feeds a photo through the
 * gallery's private listener, and stats turns the callback-based stats fetch into a blocking call.
 * All waits go through ShareFlow.waitFor, which pumps the main looper so that results posted back
 * from background work get delivered.
 */
package us.renbenix.april.module.puzzletogether;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import standin.GeoWeatherServer;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.init.ActivityNavigator;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache2.StandInSupport;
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
        // A plain Activity plays the browser, so handleHepingDeepLink sees the link arriving from
        // outside; the artwork id travels in artworkkey beside a fixed topic.
        Activity browser = Robolectric.buildActivity(Activity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("pgapril://heping?artworkkey=" + artworkId + "&topic=1-214"))).setup().get();
        ActivityNavigator.handleHepingDeepLink(browser, browser.getIntent(), 0);
        // State is cleared again between handling the link and starting HepingActivity. The joiner
        // therefore starts with nothing the starter left behind, and only the started intent
        // carries the artwork id.
        ShareFlow.freshProcess();
        return ShareFlow.heping(shadowOf(browser).getNextStartedActivity());
    }

    /** Opens the artwork's join link and waits until its pictures are shown. */
    private static HepingActivity openArtwork(String artworkId) throws Exception {
        final HepingActivity joiner = openJoinLink(artworkId);
        ShareFlow.waitFor("the artwork's pictures", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                ImageView preview = joiner.findViewById(R.id.heping_join_gallery_preview);
                // One selected uri means the artwork's existing picture was taken over, and a set
                // drawable means it reached the preview.
                return ImageSelector.getInstance().getSelectedUris().size() == 1 && preview.getDrawable() != null;
            }
        });
        return joiner;
    }

    /** Picks the joiner's photo in the gallery, which opens the edit page. */
    private static void pick(HepingActivity joiner, final ImageItem photo) throws Exception {
        HepingGalleryView gallery = joiner.findViewById(R.id.heping_gallery_view);
        // The listener field is private, so it is reached by reflection; calling it directly skips
        // the gallery's own item views.
        Field listener = HepingGalleryView.class.getDeclaredField("listener");
        listener.setAccessible(true);
        final HepingGalleryView.OnImageSelectedListener picker = (HepingGalleryView.OnImageSelectedListener) listener.get(gallery);
        // AsyncTasks are held so that the edit page's posted entry runs before any location lookup
        // started by the pick can report back.
        ShareFlow.holdingAsyncTasks(new Runnable() {
            @Override
            public void run() {
                picker.onImageSelected(photo.getUri(), photo.getBitmap());
            }
        });
    }

    /** The texts the screen shows. */
    private static List<String> texts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so only visible text is
        // collected.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        // The loop condition also handles leaf views, which get zero iterations; the walk is
        // depth-first and fills the list the caller passed in.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts(((ViewGroup) view).getChildAt(i), texts);
        }
        return texts;
    }

    private static String startedArtwork() throws Exception {
        // On a cleared state the started puzzle saves the only entry, so index 0 is the new
        // artwork.
        ShareFlow.startPuzzle(ShareFlow.heping(new Intent(app(), HepingActivity.class)));
        return PuzzleTogetherDBHelper.getInstance().load().get(0).getObjectId();
    }

    private static Map<String, ArtworkCloud.ArtworkStats> stats(String... ids) throws Exception {
        // The one-slot array lets the anonymous callback hand back a value. onFailure stores the
        // string "failed", so any non-null slot ends the wait.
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
        // On failure the stored String fails this cast with a ClassCastException, which turns the
        // test into an error rather than returning null.
        @SuppressWarnings("unchecked")
        Map<String, ArtworkCloud.ArtworkStats> map = (Map<String, ArtworkCloud.ArtworkStats>) result[0];
        return map;
    }

    @Test
    public void joiningAddsTheSecondPictureToTheSameActivityAndCompletesIt() throws Exception {
        String started = startedArtwork();
        // The first artwork is fetched before joining, so its fileUrls[0] can be compared with
        // what the joiner selects and with what the joined artwork carries.
        ArtworkCloud.ArtworkInfo first = ShareFlow.fetch(started);

        HepingActivity joiner = openArtwork(started);
        assertEquals(Uri.parse(first.fileUrls[0]), ImageSelector.getInstance().getSelectedUris().get(0));

        pick(joiner, ShareFlow.photo("joiner.jpg", Color.BLUE));
        ShareFlow.shareFromEdit(joiner);

        // The starter's entry was saved first, so the joiner's entry is at index 1 of the same
        // list.
        PuzzleTogetherActivityBean joined = PuzzleTogetherDBHelper.getInstance().load().get(1);
        ArtworkCloud.ArtworkInfo second = ShareFlow.fetch(joined.getObjectId());
        // Position 2 and the shared activity id show the picture joined the same activity;
        // fileUrls keeps the first picture at index 0 and adds the new one after it.
        assertEquals(2, second.position);
        assertEquals(first.activity.getObjectId(), second.activity.getObjectId());
        assertEquals(first.fileUrls[0], second.fileUrls[0]);
        assertEquals(2, second.fileUrls.length);
        Bitmap piece = BitmapFactory.decodeFile(Uri.parse(second.fileUrls[1]).getPath());
        // The uploaded piece went through JPEG, so its centre is checked against full blue with a
        // tolerance of 16.
        assertEquals(255, Color.blue(piece.getPixel(piece.getWidth() / 2, piece.getHeight() / 2)), 16);
        ArtworkCloud.ArtworkStats stats = stats(started).get(started);
        // Both pictures come from the same app user in this test, hence two artworks but a
        // userCount of 1.
        assertEquals(2, stats.artworkCount);
        assertEquals(1, stats.userCount);
        assertTrue(stats.completed);
    }

    @Test
    public void anArtworkWhosePreviewCannotBeFetchedStillEndsTheWait() throws Exception {
        String started = startedArtwork();
        // Deleting the file behind the artwork's url makes its preview fetch fail. delete returns
        // false when nothing is there, so assertTrue also proves the file existed.
        assertTrue(new File(Uri.parse(ShareFlow.fetch(started).url).getPath()).delete());

        final HepingActivity joiner = openJoinLink(started);
        ShareFlow.waitFor("the wait to end", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                // Only the waiting frame leaving VISIBLE is awaited; the assertion below shows the
                // artwork's uri is still selected even though its picture could not be shown.
                return joiner.findViewById(R.id.waiting_frame).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(1, ImageSelector.getInstance().getSelectedUris().size());
    }

    @Test
    public void theJoinedListShowsEachEntryOpensItsDetailAndInvites() throws Exception {
        String started = startedArtwork();
        // A fresh artwork with one picture is not yet completed.
        assertTrue(!stats(started).get(started).completed);

        final HepingActivity activity = ShareFlow.heping(new Intent(app(), HepingActivity.class));
        activity.getNavigator().push(new HepingJoinedFragment(), null);
        final RecyclerView list = activity.findViewById(R.id.heping_start_joined);
        ShareFlow.waitFor("the entry with its count", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                View item = list.getChildAt(0);
                // List items are bound asynchronously; an amount text of "1" means the entry's
                // count has arrived, not just an empty row.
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
        BaseFragment detail = activity.getNavigator().getCurrentPage();
        String activityId = ShareFlow.fetch(started).activity.getObjectId();
        // The detail page gets a file URL to archive_in.html with the activity id as key; the
        // regex escapes the dot and the question mark.
        assertTrue(((String) detail.getArgumentBundle().get("heping_joined_detail"))
                .matches("file://.*/archive_in\\.html\\?key=" + activityId));

        activity.getNavigator().goBack();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Thread.sleep is used instead of idleFor, so that real time passes as well as looper
        // time.
        Thread.sleep(700); // the list takes one tap per 700 ms
        list.getChildAt(0).findViewById(R.id.heping_joined_invite).performClick();
        ShareFlow.waitFor("the invite", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The started intent is a chooser, and the send intent it wraps sits in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void anUnknownArtworkKeyShowsJoinFailedAndReturnsToTheTemplates() throws Exception {
        // No artwork was ever saved under "missing", so the artwork fetch fails.
        final HepingActivity joiner = openJoinLink("missing");
        ShareFlow.waitFor("the template list", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                return joiner.getNavigator().getCurrentPage() instanceof HepingTemplateFragment;
            }
        });
        assertEquals(app().getString(R.string.heping_join_failed_toast), ShadowToast.getTextOfLatestToast());
    }

    @Test
    @Config(shadows = StandInSupport.CityGeocoder.class)
    public void aJoinerFromAnotherCityShowsAndUploadsTheirCityAndTheDistance() throws Exception {
        Locale locale = Locale.getDefault();
        // City names below are compared as Chinese text. The old default is saved first and
        // restored in finally so later tests keep their locale.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        // The server is started with one city line and is always stopped in finally, even when an
        // assertion fails.
        GeoWeatherServer server = StandInSupport.startServer("city 39.90 116.40 北京市\n");
        try {
            // The starter's position and city are set before the edit page opens, so that page has
            // a city to show.
            StandInSupport.startLocated((Application) app(), 31.23, 121.47, "上海市");
            final HepingActivity starter = ShareFlow.heping(new Intent(app(), HepingActivity.class));
            ShareFlow.openPuzzle(starter);
            ShareFlow.waitFor("the starter's city", new ShareFlow.Condition() {
                @Override
                public boolean met() {
                    return texts(starter.getWindow().getDecorView(), new ArrayList<String>()).contains("上海市");
                }
            });
            assertTrue(texts(starter.getWindow().getDecorView(), new ArrayList<String>()).contains(app().getString(R.string.whereareyou)));
            ShareFlow.shareFromEdit(starter);
            String started = PuzzleTogetherDBHelper.getInstance().load().get(0).getObjectId();
            assertEquals("上海市", ShareFlow.fetch(started).city);

            final HepingActivity joiner = openArtwork(started);
            // Taken in Beijing (39°54'N, 116°24'E).
            ImageItem photo = ShareFlow.photo("joiner.jpg", Color.BLUE);
            // EXIF GPS values are rationals for degrees, minutes and seconds, so "39/1,54/1,0/1"
            // is 39°54'0". saveAttributes rewrites the JPEG before the pick, so the gallery hands
            // over a file that already carries the position.
            ExifInterface exif = new ExifInterface(photo.getUri().getPath());
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, "39/1,54/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, "N");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, "116/1,24/1,0/1");
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, "E");
            exif.saveAttributes();
            pick(joiner, photo);
            ShareFlow.waitFor("the joiner's city", new ShareFlow.Condition() {
                @Override
                public boolean met() {
                    return texts(joiner.getWindow().getDecorView(), new ArrayList<String>()).contains("北京市");
                }
            });
            List<String> texts = texts(joiner.getWindow().getDecorView(), new ArrayList<String>());
            assertTrue(texts.contains("上海市"));
            // If the assertion fails, its message lists every visible text; the expected text is
            // the distance figure followed by the km string.
            assertTrue(texts.toString(), texts.contains("1068.3" + app().getString(R.string.km)));

            ShareFlow.shareFromEdit(joiner);
            ArtworkCloud.ArtworkInfo second = ShareFlow.fetch(PuzzleTogetherDBHelper.getInstance().load().get(1).getObjectId());
            assertEquals("北京市", second.city);
            // The joiner's place row (746 to 770 of 800) holds grey text under the blue photo.
            Bitmap merged = BitmapFactory.decodeFile(Uri.parse(second.url).getPath());
            int grey = 0;
            // Rows are scaled from an 800-high layout, so on an 800-high image y runs from 746 to
            // 769. The x position moves from width/2-10 to width/2+9 as y%20 grows, sampling a
            // slanted line that can cross thin glyph strokes.
            for (int y = merged.getHeight() * 746 / 800; y < merged.getHeight() * 770 / 800; y++) {
                int color = merged.getPixel(merged.getWidth() / 2 - 10 + y % 20, y);
                // A pixel counts as grey when its red is below 160 and its red and blue differ by
                // under 24; this leaves out the blue photo, whose blue is far above its red, and
                // light backgrounds, whose red is high.
                grey += Color.red(color) < 160 && Math.abs(Color.red(color) - Color.blue(color)) < 24 ? 1 : 0;
            }
            assertTrue(grey > 0);
        } finally {
            StandInSupport.stopServer(server);
            Locale.setDefault(locale);
        }
    }
}
