/*
 * A TextView hint that hides itself on tap. attach places it above an anchor once both have been
 * laid out, using the window positions of the anchor and of the hint's parent so the offsets hold
 * in the parent's coordinates.
 */
package us.renbenix.april.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A hint bubble shown just above an anchor view; a tap hides it.
 */
public class OverlayView extends TextView {

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setVisibility(GONE);
            }
        });
    }

    public void attach(final View anchor) {
        if (anchor == null) {
            return;
        }
        // Posted so that sizes and positions are set when they are read.
        anchor.post(new Runnable() {
            @Override
            public void run() {
                int[] anchorPos = new int[2];
                int[] ownPos = new int[2];
                anchor.getLocationInWindow(anchorPos);
                ((View) getParent()).getLocationInWindow(ownPos);
                // Centred over the anchor, but kept inside its parent so the hint reads whole.
                float x = anchorPos[0] - ownPos[0] + (anchor.getWidth() - getWidth()) / 2f;
                // For example, an anchor 250 px from the parent's left and 100 wide, with a hint
                // 240 wide, gives x = 250 + (100 − 240) / 2 = 180; x is then clamped to 0..parent
                // width − hint width.
                setX(Math.max(0, Math.min(x, ((View) getParent()).getWidth() - getWidth())));
                // The hint's bottom edge meets the anchor's top.
                setY(anchorPos[1] - ownPos[1] - getHeight());
            }
        });
    }
}
