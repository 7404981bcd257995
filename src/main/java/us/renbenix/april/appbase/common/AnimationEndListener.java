/*
 * Gives AnimationListener empty start and repeat callbacks, so a subclass implements only
 * onAnimationEnd.
 */
package us.renbenix.april.appbase.common;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
