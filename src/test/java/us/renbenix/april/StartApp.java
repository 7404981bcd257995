/*
 * Launches MainActivity through a launcher intent under Robolectric with native graphics, lets two
 * seconds of main-looper time pass, and saves the decor view as PNG pictures. When the guide page
 * is the current fragment it is captured first and dismissed by clicking its start button, so the
 * home screen is always the last picture written.
 */
package us.renbenix.april;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import us.renbenix.april.view.GuideFragment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as the launcher does and writes pictures of its screens to target/.
 * Run: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws IOException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // setup() drives create, start and resume, so the activity is already showing before
        // anything is drawn.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Robolectric's paused main looper runs nothing posted until it is idled; two seconds let
        // delayed start-up work run, including whatever decides between guide and home.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        if (activity.currentFragment instanceof GuideFragment) {
            writeScreen(activity, "start-guide.png");
            activity.findViewById(R.id.guide_start).performClick();
        }
        writeScreen(activity, "start-home.png");
    }

    private static void writeScreen(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // 720x1280 pixels is the configured w360dp-h640dp screen at the xhdpi factor of two, so
        // the picture matches the qualifiers on the class.
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory; FileOutputStream throws if the
        // target folder does not exist.
        File file = new File("target", name);
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } finally {
            // Closing in finally releases the file even when compress throws.
            out.close();
        }
        System.out.println("StartApp: wrote " + file.getPath());
    }
}
