/*
 * Checks AnimationUtil.scaleTo and scaleFrom on a plain View by reading its translation and scale
 * at the start and after end() jumps each animator to its final frame. Both map the rectangle src,
 * 100x100 at the origin, onto dst, 200x100 at (50,20).
 */
package us.renbenix.april.appbase.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.LinearInterpolator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AnimationUtilTest {

    @Test
    public void scaleToEndsOnTheDestinationAndScaleFromOnTheViewItself() {
        View view = new View(RuntimeEnvironment.getApplication());
        Rect src = new Rect(0, 0, 100, 100);
        Rect dst = new Rect(50, 20, 250, 120);
        // An array so the anonymous listener can set the flag.
        final boolean[] ended = {false};

        ValueAnimator animator = AnimationUtil.scaleTo(view, src, dst, 300, new LinearInterpolator(), new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ended[0] = true;
            }
        });
        // Starts looking like src, the view's own bounds.
        assertEquals(1f, view.getScaleX(), 0.001f);
        // end() sets the final values and calls onAnimationEnd before it returns.
        animator.end();
        assertTrue(ended[0]);
        // Translation moves to dst's left and top, 50 and 20; scale is 200/100 = 2 across and
        // 100/100 = 1 down.
        assertEquals(50f, view.getTranslationX(), 0.001f);
        assertEquals(20f, view.getTranslationY(), 0.001f);
        assertEquals(2f, view.getScaleX(), 0.001f);
        assertEquals(1f, view.getScaleY(), 0.001f);

        // scaleFrom: the view lies at dst and starts transformed onto src.
        animator = AnimationUtil.scaleFrom(view, src, dst, 300, new LinearInterpolator(), null);
        // The start state maps dst back onto src: x scale 100/200 = 0.5 and x shift from dst's
        // left 50 to src's left 0, which is -50.
        assertEquals(-50f, view.getTranslationX(), 0.001f);
        assertEquals(0.5f, view.getScaleX(), 0.001f);
        animator.end();
        // It ends untransformed, since the view itself already lies at dst.
        assertEquals(0f, view.getTranslationX(), 0.001f);
        assertEquals(0f, view.getTranslationY(), 0.001f);
        assertEquals(1f, view.getScaleX(), 0.001f);
    }
}
