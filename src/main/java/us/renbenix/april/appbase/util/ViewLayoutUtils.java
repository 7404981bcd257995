/*
 * Reads a view's visible window frame and writes sizes or whole layout params back onto a view,
 * creating params when the view has none yet.
 */
package us.renbenix.april.appbase.util;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class ViewLayoutUtils {

    /**
     * @return the visible frame of the view's window on screen; its top is below the status bar
     */
    public static Rect getScreenRect(View view) {
        Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * @param size width and height in pixels
     */
    public static void applySize(View view, int[] size) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view not yet given params gets plain ViewGroup.LayoutParams; size must hold at least
        // two entries, width then height.
        if (lp == null) {
            view.setLayoutParams(new ViewGroup.LayoutParams(size[0], size[1]));
        } else {
            lp.width = size[0];
            lp.height = size[1];
            // Setting the params again makes the view request a new layout, which changing the
            // fields alone does not.
            view.setLayoutParams(lp);
        }
    }

    /**
     * Copies width, height and, where both sides carry them, the margins onto the view's params.
     */
    public static void applyParams(View view, ViewGroup.LayoutParams params) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            // The given object itself becomes the view's params, not a copy, so later changes to
            // it reach the view.
            view.setLayoutParams(params);
            return;
        }
        lp.width = params.width;
        lp.height = params.height;
        // Margins are copied only when both objects carry them, so a plain LayoutParams source
        // leaves the view's margins unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams && params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams from = (ViewGroup.MarginLayoutParams) params;
            ((ViewGroup.MarginLayoutParams) lp).setMargins(from.leftMargin, from.topMargin, from.rightMargin, from.bottomMargin);
        }
        view.setLayoutParams(lp);
    }
}
