/*
 * Overrides only fling, so touch drags scroll exactly as before and only the velocity handed on
 * after a release is halved.
 */
package us.renbenix.april.module.view.recycler;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView whose flings are damped to half speed.
 */
public class DampRecyclerView extends RecyclerView {

    private static final float DAMPING = 0.5f;

    public DampRecyclerView(Context context) {
        super(context);
    }

    public DampRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Math.round rounds halves upward: 3001 px/s becomes 1501, and -3001 becomes -1500.
        return super.fling(Math.round(velocityX * DAMPING), Math.round(velocityY * DAMPING));
    }
}
