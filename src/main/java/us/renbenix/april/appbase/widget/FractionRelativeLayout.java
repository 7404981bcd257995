/*
 * A RelativeLayout that adds no behaviour of its own. Its three constructors pass straight to the
 * superclass, and the two-argument one is the one layout inflation calls.
 */
package us.renbenix.april.appbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class FractionRelativeLayout extends RelativeLayout {

    public FractionRelativeLayout(Context context) {
        super(context);
    }

    public FractionRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FractionRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
