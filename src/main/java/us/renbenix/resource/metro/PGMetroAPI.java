package us.renbenix.resource.metro;

import android.content.Context;

import us.renbenix.resource.lib.PGProductResMgr;

/**
 * Metro icons are drawables of the app, named after the icon file.
 */
public class PGMetroAPI {
    private static final PGMetroAPI INSTANCE = new PGMetroAPI();

    public static PGMetroAPI getInstance() {
        return INSTANCE;
    }

    /**
     * The drawable for a file name such as "weather_clear-day.png" (drawable weather_clear_day),
     * or 0 when the app has none.
     */
    public int getMetroIcon(String fileName) {
        Context context = PGProductResMgr.instance().getContext();
        String name = fileName.replaceAll("\\.[^.]*$", "").replace('-', '_');
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
