/*
 * Keeps one eagerly built instance; register only logs the activity's simple class name through
 * Logger and keeps no reference to it.
 */
package us.renbenix.april.tracker;

import android.app.Activity;

import us.renbenix.common.log.Logger;

/**
 * Logs the main screen's start.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return instance;
    }

    /**
     * The activity must be non-null, since getClass is called on it.
     */
    public void register(Activity activity) {
        Logger.log("ActivityTracker :register: " + activity.getClass().getSimpleName());
    }
}
