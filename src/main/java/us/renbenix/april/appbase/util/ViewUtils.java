/*
 * Lazy singleton that keeps the application context set by init and answers screen, resource and
 * conversion queries from it. It also holds static helpers for finding views and rects. Instance
 * methods that read resources fail until init has run, because context stays null before then.
 */
package us.renbenix.april.appbase.util;

import android.app.Application;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.View;

import java.util.Random;

/**
 * View helpers; the instance members read the application's resources, so init must run first.
 */
public class ViewUtils {

    private static ViewUtils instance;

    /**
     * Set by init to the application context, not an activity; null until then.
     */
    private Context context;
    private final Random random = new Random();

    public static synchronized ViewUtils getInstance() {
        if (instance == null) {
            instance = new ViewUtils();
        }
        return instance;
    }

    public void init(Application app) {
        context = app.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View parent, int id) {
        // The cast is unchecked, so the caller's target type must match the view behind id, or a
        // ClassCastException appears at the assignment.
        return (T) parent.findViewById(id);
    }

    public static Rect getViewRect(View view) {
        return ViewRectUtils.getViewRect(view);
    }

    /**
     * Orders the edges so that left <= right and top <= bottom; the same rect is returned.
     */
    public static Rect adjustRect(Rect rect) {
        // Rect.sort swaps reversed edges in place, so (50, 10, 20, 40) becomes (20, 10, 50, 40).
        rect.sort();
        return rect;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int dpToPx(float dp) {
        // Scales by the display density and rounds to the nearest pixel: 3 dp at density 1.5 is
        // 4.5, which rounds to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public int getInteger(int resId) {
        return context.getResources().getInteger(resId);
    }

    public int getDimensionPixelSize(int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }

    public Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(context, resId);
    }

    public String getString(int resId) {
        return context.getString(resId);
    }

    public float randomRange(float min, float max) {
        // nextFloat lies in [0, 1), so the result lies in [min, max); min 2, max 4 and a draw of
        // 0.25 give 2.5.
        return min + random.nextFloat() * (max - min);
    }

    /**
     * Tints the drawable with a colour (state list) resource; a value that is no resource, such as
     * Color.WHITE, is taken as the colour itself.
     */
    public Drawable getTintedDrawable(int drawableRes, int tint) {
        ColorStateList colors;
        try {
            // A tint that is no resource id makes this throw; the exception is caught, and the
            // value is turned into a plain colour below.
            colors = ContextCompat.getColorStateList(context, tint);
        } catch (Resources.NotFoundException e) {
            colors = null;
        }
        if (colors == null) {
            colors = ColorStateList.valueOf(tint);
        }
        // mutate gives this drawable its own state, so tinting it leaves other drawables loaded
        // from the same resource untouched.
        Drawable drawable = DrawableCompat.wrap(getDrawable(drawableRes).mutate());
        DrawableCompat.setTintList(drawable, colors);
        return drawable;
    }
}
