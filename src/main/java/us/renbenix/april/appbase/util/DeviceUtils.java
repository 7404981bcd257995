/*
 * Answers layout-direction and tablet questions from a copy of the configuration taken at init and
 * refreshed by updateConfiguration.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.View;

public class DeviceUtils {

    private static Configuration configuration;

    public static void init(Context context) {
        // A copy, so later changes to the resources' configuration show only after
        // updateConfiguration.
        configuration = new Configuration(context.getResources().getConfiguration());
    }

    public static void updateConfiguration(Configuration newConfig) {
        configuration = new Configuration(newConfig);
    }

    private static Configuration config() {
        // Before init, falls back to the system resources' configuration.
        return configuration != null ? configuration : Resources.getSystem().getConfiguration();
    }

    /**
     * @return true for a right-to-left layout direction
     */
    public static boolean isRtl() {
        return config().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }

    /**
     * @return true when the smallest screen width is 600dp or more
     */
    public static boolean isPad() {
        // Uses the smallest side, so a phone turned to landscape stays below 600 while a tablet
        // stays above in either orientation.
        return config().smallestScreenWidthDp >= 600;
    }
}
