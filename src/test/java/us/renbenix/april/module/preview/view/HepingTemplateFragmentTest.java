/*
 * Checks that the two template cards on the heping screen each draw their own template's preview.
 * The test clears app state and saves the guide version, then opens the heping entry from the home
 * screen. It builds HepingActivity from the intent that click started, and waits until both cards
 * hold drawables, laying the window out by hand on each round. Finally it compares one pixel of
 * each cached preview file with the centre pixel that the matching card draws.
 */
package us.renbenix.april.module.preview.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import us.renbenix.april.MainActivity;
import us.renbenix.april.home.HomePrefs;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.R;
import us.renbenix.april.module.puzzletogether.TemplateCache;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.share.ShareFlow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HepingTemplateFragmentTest {

    @Test
    public void eachCardShowsItsTemplatesPreview() throws Exception {
        ShareFlow.freshProcess();
        HomePrefs.saveGuideVersion(RuntimeEnvironment.getApplication());
        MainActivity home = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // Idling for two seconds lets the home screen's posted start-up work run before its entry
        // is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        home.findViewById(us.renbenix.april.R.id.home_entry_heping).performClick();
        List<Template> templates = ShareFlow.templates();
        // The activity is built from the intent that the click recorded on the shadow, so it gets
        // exactly the extras the home screen sent.
        final HepingActivity activity = Robolectric.buildActivity(HepingActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        final ImageView[] cards = {activity.findViewById(R.id.left_iv), activity.findViewById(R.id.right_iv)};
        // Glide decodes on its own threads and hands the picture back through the main looper.
        ShareFlow.waitFor("previews", new ShareFlow.Condition() {
            @Override
            public boolean met() {
                // Robolectric runs no layout pass here on its own. Measuring and laying out at
                // 720x1280 (the 360dp by 640dp qualifier at xhdpi's factor of 2) gives the cards a
                // real size, so getWidth and getHeight below are not zero.
                activity.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
                activity.getWindow().getDecorView().layout(0, 0, 720, 1280);
                return cards[0].getDrawable() != null && cards[1].getDrawable() != null;
            }
        });

        assertEquals(2, templates.size());
        for (int i = 0; i < cards.length; i++) {
            // Card i is paired with template i, so left_iv goes with template 0 and right_iv with
            // template 1; comparing hex strings keeps both colours readable when the assertion
            // fails.
            Bitmap preview = BitmapFactory.decodeFile(TemplateCache.getPreviewPath(templates.get(i).getKey()));
            Bitmap shown = Bitmap.createBitmap(cards[i].getWidth(), cards[i].getHeight(), Bitmap.Config.ARGB_8888);
            cards[i].draw(new Canvas(shown));
            assertEquals(Integer.toHexString(preview.getPixel(30, 40)),
                    Integer.toHexString(shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)));
        }
    }
}
