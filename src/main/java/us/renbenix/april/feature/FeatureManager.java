package us.renbenix.april.feature;

import android.app.Application;

import us.renbenix.common.log.Logger;

/**
 * App-wide feature state: init hands it the application, start turns the features on.
 */
public class FeatureManager {

    private static final FeatureManager instance = new FeatureManager();

    private Application application;
    private boolean started;

    public static FeatureManager getInstance() {
        return instance;
    }

    public void init(Application application) {
        this.application = application;
    }

    public void start() {
        started = true;
        Logger.log("FeatureManager :start:");
    }
}
