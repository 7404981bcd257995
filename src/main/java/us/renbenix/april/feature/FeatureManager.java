/*
 * Eager singleton built when the class loads, so getInstance never returns null; init ignores the
 * application it is given.
 */
package us.renbenix.april.feature;

import android.app.Application;

import us.renbenix.common.log.Logger;

/**
 * App-wide feature switches; this build has none to switch, so start only logs.
 */
public class FeatureManager {

    private static final FeatureManager instance = new FeatureManager();

    public static FeatureManager getInstance() {
        return instance;
    }

    public void init(Application application) {
    }

    public void start() {
        Logger.log("FeatureManager :start:");
    }
}
