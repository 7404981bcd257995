/*
 * A plain ImageView subclass with no behaviour of its own.
 */
package us.renbenix.april.module.share;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The photo of the share page, which SharePageAnimator scales between the page's places.
 */
public class AnimExtendImageView extends ImageView {

    /**
     * The only constructor takes the AttributeSet that layout inflation supplies.
     */
    public AnimExtendImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
