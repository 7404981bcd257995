/*
 * Keeps two seen flags for edit tips in private SharedPreferences named edit_settings; both read
 * false until setTipShown writes true.
 */
package us.renbenix.april.module.edit.settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which edit tips the user has seen.
 */
public class EditSettingsChecker {
    private static final String PREFS = "edit_settings";
    private static final String KEY_LAYOUT_TIP = "layout_tip_shown";
    private static final String KEY_RESIZE_TIP = "resize_tip_shown";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static boolean isLayoutTipShown(Context context) {
        return prefs(context).getBoolean(KEY_LAYOUT_TIP, false);
    }

    public static boolean isResizeTipShown(Context context) {
        return prefs(context).getBoolean(KEY_RESIZE_TIP, false);
    }

    /**
     * Records a tip as seen; tip mode 4 is the layout tip, any other the resize tip.
     */
    public static void setTipShown(Context context, int tipMode) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right after already sees true.
        prefs(context).edit().putBoolean(tipMode == 4 ? KEY_LAYOUT_TIP : KEY_RESIZE_TIP, true).apply();
    }
}
