/*
 * Turns off change animations so a rebound item is redrawn in place, and shortens adds and removes
 * to 150 ms.
 */
package us.renbenix.april.module.preview.animator;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Strip animations: quick, and without a cross-fade when a photo only changes.
 */
public class PreviewItemAnimator extends DefaultItemAnimator {

    public PreviewItemAnimator() {
        setSupportsChangeAnimations(false);
        setAddDuration(150);
        setRemoveDuration(150);
    }
}
