/*
 * Share host for puzzle artwork. bindSharePanel creates a PuzzleShareStep and initialises it with
 * the panel and arguments, and canShare asks that step whether the content can be shared.
 */
package us.renbenix.april.module.share;

import android.view.View;

import us.renbenix.april.appbase.fragment.ArgumentBundle;

public class PuzzleShareHost extends ShareHost {
    @Override
    public boolean canShare() {
        return shareStep.checkShareable();
    }

    @Override
    protected void bindSharePanel(View panel, ArgumentBundle argument) {
        shareStep = new PuzzleShareStep(this);
        shareStep.init(panel, argument);
    }
}
