/*
 * Drives one ValueAnimator from 0 to 1 whose updates interpolate a rect in position and size and
 * map it onto the view's translation and scale against a base rect. The public methods only choose
 * base, from, to and the optional clip and visual-rect evaluator; animate does the work and apply
 * turns each rect into view properties. With a clip, the view's clip bounds are set before start
 * and cleared at the end. With an evaluator, the clip bounds follow the evaluated visual rect each
 * frame, trimmed to the clip.
 */
package us.renbenix.april.appbase.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * Moves and scales a view so that its bounds go from one rect to another, through translation and
 * scale around its top-left corner. The view's own layout bounds are the "base" rect: for scaleTo
 * and the scaleView forms it lies at the source rect and ends transformed onto the destination;
 * for scaleFrom it lies at the destination and starts transformed onto the source.
 */
public class AnimationUtil {

    public static ValueAnimator scaleFrom(View view, Rect from, Rect to, long duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        return animate(view, to, from, to, null, duration, interpolator, listener, null, null, null);
    }

    public static ValueAnimator scaleTo(View view, Rect from, Rect to, long duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        return animate(view, from, from, to, null, duration, interpolator, listener, null, null, null);
    }

    public static ValueAnimator scaleView(View view, Rect src, Rect dst, long duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        return animate(view, src, src, dst, null, duration, interpolator, listener, null, null, null);
    }

    /** As scaleView, with the view drawn only inside clip (in the same coordinates as src). */
    public static ValueAnimator scaleViewClipped(View view, Rect src, Rect dst, Rect clip, long duration, Interpolator interpolator, Animator.AnimatorListener listener) {
        return animate(view, src, src, dst, clip, duration, interpolator, listener, null, null, null);
    }

    /** As scaleView, while the visible part of the view (view coordinates) goes from fromVisual to toVisual. */
    public static ValueAnimator scaleViewWithEvaluator(View view, Rect src, Rect dst, long duration, Interpolator interpolator, Animator.AnimatorListener listener,
                                                       TypeEvaluator<RectF> evaluator, RectF fromVisual, RectF toVisual) {
        return animate(view, src, src, dst, null, duration, interpolator, listener, evaluator, fromVisual, toVisual);
    }

    public static ValueAnimator scaleViewWithEvaluatorClipped(View view, Rect src, Rect dst, Rect clip, long duration, Interpolator interpolator, Animator.AnimatorListener listener,
                                                              TypeEvaluator<RectF> evaluator, RectF fromVisual, RectF toVisual) {
        return animate(view, src, src, dst, clip, duration, interpolator, listener, evaluator, fromVisual, toVisual);
    }

    private static ValueAnimator animate(final View view, final Rect base, final Rect from, final Rect to, Rect clip, long duration,
                                         Interpolator interpolator, Animator.AnimatorListener listener,
                                         final TypeEvaluator<RectF> evaluator, final RectF fromVisual, final RectF toVisual) {
        // Copied so the offset leaves the caller's rect alone; the offset moves clip into the
        // view's own coordinates, e.g. base at (100,200) and clip (100,200,400,500) give
        // (0,0,300,300).
        final Rect localClip = clip == null ? null : new Rect(clip);
        if (localClip != null) {
            localClip.offset(-base.left, -base.top);
        }
        // Pivots at the top-left make scale grow from the corner, so translation alone places the
        // rect's left and top.
        view.setPivotX(0);
        view.setPivotY(0);
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(duration);
        if (interpolator != null) {
            animator.setInterpolator(interpolator);
        }
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (Float) animation.getAnimatedValue();
                // Each frame lerps left, top, width and height separately: halfway from a 100x100
                // rect at (0,0) to a 300x300 rect at (200,100) gives a 200x200 rect at (100,50).
                apply(view, base, lerp(from.left, to.left, f), lerp(from.top, to.top, f),
                        lerp(from.width(), to.width(), f), lerp(from.height(), to.height(), f));
                if (evaluator != null) {
                    RectF visual = evaluator.evaluate(f, fromVisual, toVisual);
                    Rect visible = new Rect();
                    // Rounds to integer bounds because setClipBounds takes a Rect.
                    visual.round(visible);
                    // intersect trims visible to the clip in place; when they do not overlap, the
                    // bounds are emptied and nothing is drawn.
                    if (localClip != null && !visible.intersect(localClip)) {
                        visible.setEmpty();
                    }
                    view.setClipBounds(visible);
                }
            }
        });
        if (localClip != null) {
            // Set before start so the first frame is already clipped; with an evaluator each
            // update replaces it.
            view.setClipBounds(localClip);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // With an evaluator the last evaluated bounds stay on the view after the end.
                    if (evaluator == null) {
                        view.setClipBounds(null);
                    }
                }
            });
        }
        if (listener != null) {
            animator.addListener(listener);
        }
        // Puts the view at from before start, so it already has its starting transform before the
        // first update frame.
        apply(view, base, from.left, from.top, from.width(), from.height());
        animator.start();
        return animator;
    }

    private static float lerp(float a, float b, float f) {
        // f = 0 gives a and f = 1 gives b; an interpolator that overshoots 0..1 makes the value
        // overshoot with it.
        return a + (b - a) * f;
    }

    private static void apply(View view, Rect base, float left, float top, float width, float height) {
        // Translation is the offset from base, since the view's layout sits at base.
        view.setTranslationX(left - base.left);
        view.setTranslationY(top - base.top);
        // A zero base size would divide by zero, so that axis keeps scale 1; otherwise base width
        // 200 and current width 300 give 1.5.
        view.setScaleX(base.width() == 0 ? 1f : width / base.width());
        view.setScaleY(base.height() == 0 ? 1f : height / base.height());
    }
}
