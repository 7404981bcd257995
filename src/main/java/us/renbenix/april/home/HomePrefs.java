/*
 * Keeps home screen values in the private preferences file home_module: the app version code at
 * which the guide was finished, and the last poster pull time.
 */
package us.renbenix.april.home;

import android.content.Context;
import android.content.SharedPreferences;

import us.renbenix.april.appbase.util.AppInfoUtils;

public class HomePrefs {

    public static void saveGuideVersion(Context context) {
        int code = AppInfoUtils.getVersionCode(context);
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        // Saves the current version code, so a later version no longer matches and shows the guide
        // again.
        editor.putInt("guide_version", code);
        editor.apply();
    }

    public static int getGuideVersion(Context context) {
        // Returns -1 when the guide has not been seen yet.
        return getPrefs(context).getInt("guide_version", -1);
    }

    public static long getPullPosterTime(Context context) {
        SharedPreferences preferences = getPrefs(context);
        // Returns -1 if no pull time was ever saved.
        return preferences.getLong("pull_poster_time", -1);
    }

    public static void savePullPosterTime(Context context, long time) {
        SharedPreferences preferences = getPrefs(context);
        SharedPreferences.Editor editor = preferences.edit();
        // apply writes asynchronously.
        editor.putLong("pull_poster_time", time);
        editor.apply();
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("home_module", Context.MODE_PRIVATE);
    }
}
