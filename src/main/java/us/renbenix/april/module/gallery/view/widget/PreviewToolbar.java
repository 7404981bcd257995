/*
 * A plain Toolbar subclass with the two standard view constructors, so layouts can name it as its
 * own type; it adds no behaviour.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

/**
 * The free layout picker's toolbar.
 */
public class PreviewToolbar extends Toolbar {

    public PreviewToolbar(Context context) {
        super(context);
    }

    public PreviewToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
