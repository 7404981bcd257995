package us.renbenix.april;

import android.app.Application;

import us.renbenix.april.home.HomePrefs;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.view.GuideFragment;

class MainActivity$1 implements GuideFragment.GuideCallback {

    MainActivity activity;
    Application application;

    @Override
    public void onGuideFinished() {
        // Both fields must be set before this callback runs. Stores the guide as seen, enables
        // IntentManager logging, then routes.
        HomePrefs.saveGuideVersion(application);
        IntentManager.logEnabled = true;
        activity.checkThirdIntent();
    }
}
