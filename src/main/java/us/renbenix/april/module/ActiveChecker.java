/*
 * Reads and writes the puzzle-together flags in one private SharedPreferences file, which is
 * looked up from the given context on each call.
 */
package us.renbenix.april.module;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Puzzle-together event flags: whether the user is active, the user's id in the event, and the
 * server's event toggle.
 */
public class ActiveChecker {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("active_module", Context.MODE_PRIVATE);
    }

    public static boolean isActive(Context context) {
        // Returns false until setActive stores a value; getActiveId likewise returns null until an
        // id is saved.
        return getPrefs(context).getBoolean("is_active", false);
    }

    public static void setActive(Context context, boolean active) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees the change.
        getPrefs(context).edit().putBoolean("is_active", active).apply();
    }

    public static String getActiveId(Context context) {
        return getPrefs(context).getString("active_id", null);
    }

    public static void saveActiveId(Context context, String activeId) {
        getPrefs(context).edit().putString("active_id", activeId).apply();
    }

    public static void setActivityToggle(Context context, boolean toggle) {
        getPrefs(context).edit().putBoolean("activity_toggle", toggle).apply();
    }
}
