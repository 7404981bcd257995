package us.renbenix.april.tracker;

import android.app.Activity;

import java.lang.ref.WeakReference;

import us.renbenix.common.log.Logger;

/**
 * Remembers the main screen without keeping it alive.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    private WeakReference<Activity> activity;

    public static ActivityTracker getInstance() {
        return instance;
    }

    public void register(Activity activity) {
        this.activity = new WeakReference<>(activity);
        Logger.log("ActivityTracker :register: " + activity.getClass().getSimpleName());
    }
}
