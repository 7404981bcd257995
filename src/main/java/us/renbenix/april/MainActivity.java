/*
 * Hosts the app's main screen: on creation it asks for location and phone-state permissions, shows
 * a splash fragment, and may start a refresh of the poster resource tree. When the splash ends, a
 * guide fragment is shown if the stored guide version differs from the app version. Then
 * checkThirdIntent either opens a layout, poster or splice screen, handles a deep link from the
 * launch intent, or places a home fragment. Results from those screens are sent back through
 * IntentManager before the activity finishes, and currentFragment tracks which fragment handles
 * Back.
 */
package us.renbenix.april;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import java.util.Locale;

import us.renbenix.april.appbase.BaseFragment;
import us.renbenix.april.appbase.permission.PermissionActivity;
import us.renbenix.april.appbase.permission.PermissionCallback;
import us.renbenix.april.appbase.util.AppInfoUtils;
import us.renbenix.april.tracker.ActivityTracker;
import us.renbenix.april.home.HomePrefs;
import us.renbenix.april.init.ActivityNavigator;
import us.renbenix.april.module.ActiveChecker;
import us.renbenix.april.module.LayoutActivity;
import us.renbenix.april.module.common.cache2.LocationWeatherManager;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.image.BitmapUtils;
import us.renbenix.april.view.ActiveFragment;
import us.renbenix.april.view.GuideFragment;
import us.renbenix.april.view.HomeFragment;
import us.renbenix.april.view.SplashFragment;
import us.renbenix.common.log.Logger;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.weather.tools.NetworkTools;

public class MainActivity extends PermissionActivity {

    /**
     * Last fragment added or swapped in; it is set as soon as the first splash is shown.
     */
    BaseFragment currentFragment;

    /**
     * Called from BaseActivity.onCreate after the push agent starts; the splash is added before
     * tracker registration and the poster-tree check.
     */
    @Override
    protected void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_layout);

        //申请权限
        requestPermissions(new LocationPermission(), new PhoneStatePermission());

        startSplash();
        ActivityTracker.getInstance().register(this);
        checkPullTree();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that checkThirdIntent, which reads getIntent(), routes the new intent; a fresh
        // splash is then added on top.
        setIntent(intent);
        startSplash();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Starts a poster resource tree pull at most once an hour, and only when a network is
     * available.
     */
    private void checkPullTree() {

        if (!NetworkTools.isAvailableNetWork(this)) {
            return;
        }

        long pullPosterTime = HomePrefs.getPullPosterTime(this);
        long current = System.currentTimeMillis();

        // 60 * 60 * 1000 is 3,600,000 ms, one hour; the stored default of -1 makes the first check
        // pass, since any current time minus -1 exceeds it.
        if (current - pullPosterTime > 60 * 60 * 1000) {
            PGPosterAPI.getInstance().startPullResourceTree();
            // Stamped when the pull is started, so the next pull waits a full hour from this call.
            HomePrefs.savePullPosterTime(this, System.currentTimeMillis());
        } else {
            Logger.log("MainActivity :checkPullTree: skip");
        }
    }

    /**
     * Back goes to the current fragment first; the activity handles it only when there is no
     * fragment or the fragment returns false.
     */
    @Override
    public void onBackPressed() {
        if (currentFragment == null) {
            super.onBackPressed();
        } else {
            if (!currentFragment.onBackPressed()) {
                super.onBackPressed();
            } else {
                Logger.log("MainActivity :onBackPressed:");
            }
        }
    }

    private class LocationPermission implements PermissionCallback {

        @Override
        public String[] getPermissions() {
            return new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION
            };
        }

        @Override
        public String getDescription() {
            return getString(R.string.permission_location);
        }

        @Override
        public void onResult(boolean granted) {
            // On grant, asks LocationWeatherManager for a location right away; denial does
            // nothing.
            if (granted) {
                LocationWeatherManager.getInstance().requestLocation();
            }
        }
    }

    /**
     * Asks for READ_PHONE_STATE; the outcome is ignored.
     */
    private class PhoneStatePermission implements PermissionCallback {

        @Override
        public String[] getPermissions() {
            return new String[]{
                    Manifest.permission.READ_PHONE_STATE
            };
        }

        @Override
        public String getDescription() {
            return getString(R.string.permission_phone_state);
        }

        @Override
        public void onResult(boolean granted) {
            // Nothing.
        }
    }

    protected void startSplash() {
        showSplash();
    }

    /**
     * Routes by the current intent. The first action IntentManager recognises, checked in the
     * order layout, poster, splice, then scheme, opens its screen for a result with no transition.
     * The activity stays underneath to pass that result back in onActivityResult.
     */
    protected void checkThirdIntent() {
        IntentManager.getInstance().parseIntent(getIntent());
        if (IntentManager.getInstance().isLayoutAction()) {
            // Layout uses request code REQUEST_LAYOUT while poster and splice use 0, which is why
            // onActivityResult also checks code 0.
            ActivityNavigator.openLayoutActivityForResult(this, getIntent().getExtras(),
                    LayoutActivity.REQUEST_LAYOUT);
            overridePendingTransition(0, 0);
        } else if (IntentManager.getInstance().isPosterAction()) {
            ActivityNavigator.openPosterActivityForResult(this, getIntent().getExtras(), 0);
            overridePendingTransition(0, 0);
        } else if (IntentManager.getInstance().isSpliceAction()) {
            ActivityNavigator.openSpliceActivityForResult(this, getIntent().getExtras(), 0);
            overridePendingTransition(0, 0);
        } else if (IntentManager.getInstance().isPgAprilScheme(getIntent())) {
            ActivityNavigator.handleHepingDeepLink(this, getIntent(), 0);
            overridePendingTransition(0, 0);
        } else {
            Logger.log("HomeFragment :checkThirdIntent: 非三方调用 海报拼图");
            BaseFragment fragment;

            // ActiveFragment is chosen only for a Chinese-language locale with ActiveChecker
            // reporting active; an active install under English still gets HomeFragment.
            boolean isActive = ActiveChecker.isActive(getApplicationContext());
            if (Locale.getDefault().getLanguage().equals("zh")) {
                if (isActive) {
                    fragment = new ActiveFragment();
                } else {
                    fragment = new HomeFragment();
                }
            } else {
                fragment = new HomeFragment();
            }

            // After a splash or guide, the new fragment replaces the container contents and the
            // old fragment's view is hidden; with no fragment, it is just added.
            if (currentFragment != null) {
                replaceFragment(R.id.main_container, fragment);
                View prev = currentFragment.getView();
                if (prev != null) {
                    prev.setVisibility(View.INVISIBLE);
                }
            } else {
                addFragment(R.id.main_container, fragment);
            }
            currentFragment = fragment;
        }
    }

    /**
     * Adds a new splash on each call, so onNewIntent stacks one over whatever the container holds;
     * its finish listener then decides between the guide and routing.
     */
    protected void showSplash() {
        SplashFragment splashFragment = new SplashFragment();
        // Routing waits until the splash finishes, and the guide once per app version.
        splashFragment.setOnFinishListener(new SplashFragment.OnFinishListener() {
            @Override
            public void onFinished() {
                // The stored guide version is -1 before any guide has been finished, so a fresh
                // install never matches and gets the guide.
                if (HomePrefs.getGuideVersion(MainActivity.this) == AppInfoUtils.getVersionCode(MainActivity.this)) {
                    checkThirdIntent();
                } else {
                    showGuide();
                }
            }
        });
        addFragment(R.id.main_container, splashFragment);
        currentFragment = splashFragment;
    }

    protected void showGuide() {
        GuideFragment guideFragment = new GuideFragment();
        guideFragment.setGuideCallback(new GuideFragment.GuideCallback() {

            @Override
            public void onGuideFinished() {
                // Stores the guide as seen, enables IntentManager logging, then routes.
                HomePrefs.saveGuideVersion(getApplication());
                IntentManager.logEnabled = true;
                checkThirdIntent();
            }
        });
        replaceFragment(R.id.main_container, guideFragment);
        currentFragment = guideFragment;
    }

    /**
     * Three independent checks run here. Cancel and OK each send a result bundle through
     * IntentManager and finish the activity, while resultCode 1 goes back to routing instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //取消
        if ((requestCode == LayoutActivity.REQUEST_LAYOUT || requestCode == 0)
                && resultCode == Activity.RESULT_CANCELED) {
            Bundle result = new Bundle();
            result.putInt("result_code", Activity.RESULT_CANCELED);
            IntentManager.getInstance().startNavigation(this, result);
            finish();
        }
        //完成结束操作
        if ((requestCode == LayoutActivity.REQUEST_LAYOUT || requestCode == LayoutActivity.REQUEST_LAYOUT_EDIT
                || requestCode == 0 || requestCode == 1) && resultCode == Activity.RESULT_OK) {
            // Success results carry the saved file path; the bundle sent back also holds a scaled
            // copy of that image as PNG bytes.
            String filePath = data.getExtras().getString("result_path");
            Bitmap bitmap = BitmapUtils.decodeScaledFile(filePath, 50 * 1024);
            byte[] bytes = BitmapUtils.toPngBytes(bitmap);
            Bundle result = new Bundle();
            result.putInt("result_code", Activity.RESULT_OK);
            result.putString("result_path", filePath);
            result.putByteArray("result_data", bytes);
            IntentManager.getInstance().startNavigation(this, result);
            finish();
        }
        // 返回
        if (resultCode == 1 && (requestCode == LayoutActivity.REQUEST_LAYOUT
                || requestCode == LayoutActivity.REQUEST_LAYOUT_EDIT
                || requestCode == 0 || requestCode == 1)) {
            // A plain ACTION_MAIN intent replaces the launch intent, so checkThirdIntent parses it
            // instead of the original third-party request.
            setIntent(new Intent(Intent.ACTION_MAIN));
            checkThirdIntent();
        }

    }

    @Override
    protected void onCleanup() {

    }
}
