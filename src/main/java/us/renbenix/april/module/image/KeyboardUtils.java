/*
 * Soft-keyboard helpers that toggle the input method and measure the keyboard from a view's
 * visible window frame.
 */
package us.renbenix.april.module.image;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import us.renbenix.common.log.Logger;

public class KeyboardUtils {
    /**
     * Computed once at class load, converting 60 dp to pixels through ViewUtils.
     */
    public static final int keyboardMinHeight = us.renbenix.april.appbase.util.ViewUtils.getInstance().dpToPx(60.0F);

    public static void showSoftKeyboard(Context context) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard when hidden and hides it when shown, so calling this
        // twice closes it again.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public static int getKeyboardHeight(View target) {
        Rect r = new Rect();
        target.getWindowVisibleDisplayFrame(r);
        int top = r.top;
        // The result is the screen area below the visible frame. Example: screen 1920, top 72 and
        // frame height 1000 give 848.
        int keyboardHeight = us.renbenix.april.appbase.util.ViewUtils.getInstance().getScreenHeight() - top - r.height();
        Logger.debug("KeyboardView getSystemKeyboardHeight = " + keyboardHeight);
        return keyboardHeight;

    }

    public static int getVisibleFrameHeight(View target) {
        Rect r = new Rect();
        target.getWindowVisibleDisplayFrame(r);

        return r.height();
    }

}
