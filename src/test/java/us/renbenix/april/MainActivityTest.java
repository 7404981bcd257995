/*
 * Robolectric tests of MainActivity's start-up and routing: the permission request, the splash,
 * guide and home fragments, poster pull throttling, home entries, handing results back to a
 * calling app, deep links and back handling. Helpers launch the activity fully, advance the main
 * looper past the splash and read the next started intent from the shadow. Several tests rely on
 * process-wide state such as HomePrefs, IntentManager.navigationType and the default Locale, so
 * each test sets what it needs before launching.
 */
package us.renbenix.april;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;

import us.renbenix.april.home.HomePrefs;
import us.renbenix.april.module.ActiveChecker;
import us.renbenix.april.module.HepingActivity;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.PosterActivity;
import us.renbenix.april.module.SpliceActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.common.service.AlarmService;
import us.renbenix.april.module.common.service.LocationStartTask;
import us.renbenix.april.module.common.service.ServiceTask;
import us.renbenix.april.module.common.service.TaskRegistry;
import us.renbenix.april.view.ActiveFragment;
import us.renbenix.april.view.GuideFragment;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.SplashFragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Caller registered in setUp; callerIntent names it so MainActivity can start it with the
     * result.
     */
    private static final String CALLER_PACKAGE = "com.example.caller";
    private static final String CALLER_CLASS = "com.example.caller.ResultActivity";

    private Context app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ActivityInfo caller = new ActivityInfo();
        caller.packageName = CALLER_PACKAGE;
        caller.name = CALLER_CLASS;
        caller.exported = true;
        // Registering an exported activity lets the package manager resolve the caller component;
        // the Gone case relies on an unregistered name resolving to nothing.
        shadowOf(app.getPackageManager()).addOrUpdateActivity(caller);
    }

    private static MainActivity launch(Intent intent) {
        // setup() runs create, start and resume and makes the activity visible, so the first
        // fragment is already shown on return.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private static void finishSplash() {
        // Runs main-looper work posted up to two seconds ahead, which the tests need for the
        // splash to move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Starts past a guide already seen, through the splash. */
    private MainActivity start(Intent intent) {
        // Saving the guide version first makes the activity skip the guide after the splash and
        // land on the fragment that follows it.
        HomePrefs.saveGuideVersion(app);
        MainActivity activity = launch(intent);
        finishSplash();
        return activity;
    }

    private static Intent callerIntent(String action) {
        // The action extra picks the editor, and package_name with class_name names the activity
        // that receives the result.
        return new Intent(Intent.ACTION_MAIN).putExtra("action", action)
                .putExtra("package_name", CALLER_PACKAGE).putExtra("class_name", CALLER_CLASS);
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent from the shadow's queue, so consecutive calls
        // see consecutive starts.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The task and alarm checks run before any launch, so they test work done when the application
     * itself starts, not the activity.
     */
    @Test
    public void startRunsStartUpAsksPermissionsShowsSplashGuideThenHome() {
        boolean hasLocationTask = false;
        for (ServiceTask task : TaskRegistry.getInstance().getTasks()) {
            hasLocationTask |= task instanceof LocationStartTask;
        }
        assertTrue(hasLocationTask);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        assertEquals(AlarmService.repeatInterval, alarm.getIntervalMs());
        assertEquals(AlarmService.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        // The three permissions must be asked for together and in this order.
        assertArrayEquals(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION,
                        android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertTrue(activity.currentFragment instanceof SplashFragment);
        // A nonzero saved pull time shows the launch recorded a poster pull.
        assertTrue(HomePrefs.getPullPosterTime(activity) > 0);

        finishSplash();
        assertTrue(activity.currentFragment instanceof GuideFragment);
        activity.findViewById(R.id.guide_start).performClick();
        // assertSame on the class demands exactly HomeFragment, not a subclass.
        assertSame(HomeFragment.class, activity.currentFragment.getClass());

        // The guide shows once per version.
        assertSame(HomeFragment.class, start(new Intent(Intent.ACTION_MAIN)).currentFragment.getClass());
    }

    /**
     * Refusing fine and coarse location while granting phone state must give exactly one toast,
     * carrying the location explanation string.
     */
    @Test
    public void refusedLocationShowsWhatItIsFor() {
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED});
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.permission_location), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A pull saved ten minutes ago is recent enough that launching leaves the saved time
     * unchanged, meaning no new pull ran.
     */
    @Test
    public void posterTreeIsPulledAtMostOnceAnHour() {
        long tenMinutesAgo = System.currentTimeMillis() - 10 * 60 * 1000;
        HomePrefs.savePullPosterTime(app, tenMinutesAgo);
        launch(new Intent(Intent.ACTION_MAIN));
        assertEquals(tenMinutesAgo, HomePrefs.getPullPosterTime(app));
    }

    /**
     * The active flag alone still gives home under the test's starting locale; only with
     * Locale.CHINA does ActiveFragment appear. The default locale is JVM-wide, so it is restored
     * in finally to keep other tests unaffected.
     */
    @Test
    public void chineseActiveUserGetsActiveFragment() {
        Locale locale = Locale.getDefault();
        try {
            ActiveChecker.setActive(app, true);
            assertSame(HomeFragment.class, start(new Intent(Intent.ACTION_MAIN)).currentFragment.getClass());
            Locale.setDefault(Locale.CHINA);
            assertTrue(start(new Intent(Intent.ACTION_MAIN)).currentFragment instanceof ActiveFragment);
        } finally {
            Locale.setDefault(locale);
        }
    }

    /**
     * Each click starts one editor, read back in order; the heping entry also resets the static
     * navigationType from WebHepingJoin to Normal.
     */
    @Test
    public void homeEntriesOpenTheirEditors() {
        MainActivity activity = start(new Intent(Intent.ACTION_MAIN));
        activity.findViewById(R.id.home_entry_layout).performClick();
        assertEquals(LayoutActivity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.home_entry_poster).performClick();
        assertEquals(PosterActivity.class.getName(), startedClass(activity));
        activity.findViewById(R.id.home_entry_splice).performClick();
        assertEquals(SpliceActivity.class.getName(), startedClass(activity));
        IntentManager.navigationType = IntentManager.NavigationType.WebHepingJoin;
        activity.findViewById(R.id.home_entry_heping).performClick();
        assertEquals(HepingActivity.class.getName(), startedClass(activity));
        assertEquals(IntentManager.NavigationType.Normal, IntentManager.navigationType);
    }

    /**
     * The poster and splice actions just open their editors; the layout action also forwards its
     * action extra and later relays the editor's result to the caller.
     */
    @Test
    public void callingAppGetsTheSavedPicture() throws Exception {
        assertEquals(PosterActivity.class.getName(), startedClass(start(callerIntent("action_poster"))));
        assertEquals(SpliceActivity.class.getName(), startedClass(start(callerIntent("action_splice"))));

        MainActivity activity = start(callerIntent("action_layout"));
        ShadowActivity shadow = shadowOf(activity);
        Intent editor = shadow.getNextStartedActivity();
        assertEquals(LayoutActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("action_layout", editor.getStringExtra("action"));

        File picture = new File(activity.getCacheDir(), "saved.png");
        FileOutputStream out = new FileOutputStream(picture);
        // A 400×300 bitmap has 120000 pixels, more than the 51200 (50×1024) allowed for
        // result_data below, so the activity must shrink the picture before sending it.
        Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // Feeding the editor's RESULT_OK with result_path to the activity triggers the explicit
        // start of the caller component.
        shadow.receiveResult(editor, Activity.RESULT_OK, new Intent().putExtra("result_path", picture.getPath()));

        Intent result = shadow.getNextStartedActivity();
        assertEquals(CALLER_PACKAGE, result.getComponent().getPackageName());
        assertEquals(CALLER_CLASS, result.getComponent().getClassName());
        // 99 is a sentinel default, so the assertion fails if result_code is missing.
        assertEquals(Activity.RESULT_OK, result.getIntExtra("result_code", 99));
        assertEquals(picture.getPath(), result.getStringExtra("result_path"));
        byte[] data = result.getByteArrayExtra("result_data");
        Bitmap sent = BitmapFactory.decodeByteArray(data, 0, data.length);
        assertTrue(sent.getWidth() * sent.getHeight() <= 50 * 1024);
        assertTrue(activity.isFinishing());
    }

    /**
     * Three cases: RESULT_CANCELED goes back to the caller without picture data and finishes;
     * result code 1 starts nothing and stays on home; a caller that cannot be resolved gets
     * nothing, but the activity still finishes.
     */
    @Test
    public void callingAppCancelOrBackToHome() {
        MainActivity activity = start(callerIntent("action_layout"));
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        Intent result = shadow.getNextStartedActivity();
        assertEquals(CALLER_CLASS, result.getComponent().getClassName());
        assertEquals(Activity.RESULT_CANCELED, result.getIntExtra("result_code", 99));
        assertFalse(result.hasExtra("result_data"));
        assertTrue(activity.isFinishing());

        activity = start(callerIntent("action_layout"));
        shadow = shadowOf(activity);
        Intent editor = shadow.getNextStartedActivity();
        // Clearing the queue after taking the editor intent leaves only starts caused by the
        // result, which the following assertNull checks.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(editor, 1, null);
        assertNull(shadow.getNextStartedActivity());
        assertSame(HomeFragment.class, activity.currentFragment.getClass());
        assertFalse(activity.isFinishing());

        // A calling app that is not installed gets nothing.
        activity = start(callerIntent("action_layout").putExtra("class_name", "com.example.caller.Gone"));
        shadow = shadowOf(activity);
        editor = shadow.getNextStartedActivity();
        shadow.clearNextStartedActivities();
        shadow.receiveResult(editor, Activity.RESULT_CANCELED, null);
        assertNull(shadow.getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }

    private Intent deepLink(String query) {
        // Every link, whatever its query, must open HepingActivity; the helper returns that intent
        // for further checks.
        MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("pgapril://heping" + query)));
        Intent heping = shadowOf(activity).getNextStartedActivity();
        assertEquals(HepingActivity.class.getName(), heping.getComponent().getClassName());
        return heping;
    }

    /**
     * Only the first link carries templateid and a topic starting with 1, and only it joins, with
     * artworkkey forwarded. Topics starting with 0, 2 or a non-digit give invite, the first two
     * each with its own toast text; no query gives Normal and keeps the link as the intent data.
     */
    @Test
    public void deepLinkJoinsInvitesOrOpensNormally() {
        Intent heping = deepLink("?artworkkey=k1&templateid=t1&topic=1-214");
        assertEquals(IntentManager.NavigationType.WebHepingJoin, IntentManager.navigationType);
        assertEquals("k1", heping.getStringExtra("artworkkey"));

        deepLink("?artworkkey=k1&topic=0-214");
        assertEquals(IntentManager.NavigationType.WebHepingInvite, IntentManager.navigationType);
        assertEquals("当前活动已过期，无法参与", ShadowToast.getTextOfLatestToast());

        deepLink("?artworkkey=k1&topic=2-214");
        assertEquals(IntentManager.NavigationType.WebHepingInvite, IntentManager.navigationType);
        assertEquals("当前版本较低，请更新最新版以参与活动", ShadowToast.getTextOfLatestToast());

        deepLink("?artworkkey=k1&topic=x-214");
        assertEquals(IntentManager.NavigationType.WebHepingInvite, IntentManager.navigationType);

        heping = deepLink("");
        assertEquals(IntentManager.NavigationType.Normal, IntentManager.navigationType);
        assertNotNull(heping.getData());
    }

    /**
     * Back during the splash must not finish the activity; once the splash has moved on to home,
     * back finishes it.
     */
    @Test
    public void backGoesToTheShownFragmentFirst() {
        HomePrefs.saveGuideVersion(app);
        MainActivity activity = launch(new Intent(Intent.ACTION_MAIN));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        finishSplash();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
