/*
 * Plays view animations for page changes. Each public transition loads an animation resource
 * through AnimationUtils and starts it on the view. showView and hideView also set the view's
 * visibility around the fade, while start and stop act on whatever animation is already attached
 * to the view. Only the transitions that go through play skip a null view; the others need one.
 */
package us.renbenix.april.appbase.util;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.bappbase.R;

/**
 * Page and view transitions. "In" shows the view, "Out" plays while it leaves; the plain forms
 * slide from the right, the reverse forms from the left.
 */
public class FragmentNavigator {

    public static void slideIn(Context context, View view) {
        play(context, view, R.anim.slide_in_right);
    }

    public static void slideInReverse(Context context, View view) {
        play(context, view, R.anim.slide_in_left);
    }

    public static void slideOut(Context context, View view) {
        play(context, view, R.anim.slide_out_left);
    }

    public static void slideOutReverse(Context context, View view) {
        play(context, view, R.anim.slide_out_right);
    }

    /** Large screens cross-fade. */
    public static void animateInPad(Context context, View view) {
        play(context, view, android.R.anim.fade_in);
    }

    public static void animateOutPad(Context context, View view) {
        play(context, view, android.R.anim.fade_out);
    }

    /** Fades the view in and leaves it VISIBLE. */
    public static void showView(Context context, View view) {
        // Visibility is set first so the fade-in is drawn, because a view that is GONE or
        // INVISIBLE draws nothing, animation included.
        view.setVisibility(View.VISIBLE);
        play(context, view, android.R.anim.fade_in);
    }

    /** Fades the view out and leaves it INVISIBLE, so it keeps its layout size. */
    public static void hideView(Context context, final View view) {
        Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out);
        // INVISIBLE is set only when the fade ends, so the view stays drawn while it fades out.
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }
        });
        view.startAnimation(animation);
    }

    /** Starts an animation set on the view but not yet running. */
    public static void start(Context context, View view) {
        Animation animation = view.getAnimation();
        // An animation that has already started is left alone, so a second call does not restart
        // it.
        if (animation != null && !animation.hasStarted()) {
            animation.startNow();
            // Invalidating asks for a redraw, and redraws are what drive the animation's frames.
            view.invalidate();
        }
    }

    /** Ends the view's running animation. */
    public static void stop(Context context, View view) {
        view.clearAnimation();
    }

    private static void play(Context context, View view, int animRes) {
        if (view == null) {
            return;
        }
        view.startAnimation(AnimationUtils.loadAnimation(context, animRes));
    }
}
