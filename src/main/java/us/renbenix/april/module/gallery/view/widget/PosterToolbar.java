/*
 * A Toolbar that carries its own indeterminate spinner, hidden at first and placed at the end
 * side. Callers show or hide it through setMenuVisibility instead of inflating a menu.
 */
package us.renbenix.april.module.gallery.view.widget;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;

/**
 * The poster picker's toolbar; its menu is a progress spinner shown while photos load.
 */
public class PosterToolbar extends Toolbar {

    private final ProgressBar progressBar;

    public PosterToolbar(Context context) {
        this(context, null);
    }

    public PosterToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        progressBar.setVisibility(GONE);
        // Toolbar.LayoutParams with END | CENTER_VERTICAL keeps the spinner at the trailing edge,
        // centred against the title.
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }

    public void setMenuVisibility(int visibility) {
        progressBar.setVisibility(visibility);
    }
}
