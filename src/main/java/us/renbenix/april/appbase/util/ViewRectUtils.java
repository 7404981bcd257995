/*
 * Turns a view's top-left screen position and size into a Rect; a view at (10, 200) sized 100x50
 * gives (10, 200, 110, 250).
 */
package us.renbenix.april.appbase.util;

import android.graphics.Rect;
import android.view.View;

public class ViewRectUtils {

    /**
     * @return the view's bounds on screen
     */
    public static Rect getViewRect(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }
}
