/*
 * Starts CrashReportActivity with a Throwable in the "Stacktrace" extra, then polls the app's
 * external files folder until a file named april-<digits>.txt parses as Java properties with seven
 * entries. Three of those entries are checked, and a click on the feedback button must finish the
 * activity.
 */
package us.renbenix.april.crash;

import android.content.Intent;
import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.util.Properties;

import us.renbenix.april.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashReportActivityTest {

    @Test
    public void writesTheReportAndFinishesFromItsButton() throws Exception {
        // Passed as a Serializable extra; its message is matched later as the start of
        // STACK_TRACE.
        Intent intent = new Intent().putExtra("Stacktrace", new IllegalStateException("boom: #1"));
        CrashReportActivity activity = Robolectric.buildActivity(CrashReportActivity.class, intent).setup().get();

        File dir = activity.getExternalFilesDir(null);
        FilenameFilter reports = new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.matches("april-\\d+\\.txt");
            }
        };
        // The report is written on a thread: wait for its seven properties.
        Properties report = new Properties();
        // Up to 100 tries of 50 ms, about five seconds; the file is reloaded until it holds all
        // seven keys, since a partly written file can parse to fewer.
        for (int i = 0; i < 100 && report.size() < 7; i++) {
            Thread.sleep(50);
            File[] files = dir.listFiles(reports);
            // Exactly one report file is expected; until it exists the loop only waits.
            if (files.length == 1) {
                InputStream in = new FileInputStream(files[0]);
                report.load(in);
                in.close();
            }
        }
        assertTrue(report.getProperty("STACK_TRACE").startsWith("java.lang.IllegalStateException: boom: #1"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), report.getProperty("SDK_VERSION"));
        assertEquals("1.0", report.getProperty("VERSION_NAME"));

        activity.findViewById(R.id.bug_btn_feed_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
