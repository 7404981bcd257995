/*
 * A text button whose label switches between a plain string and a counted string.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import us.renbenix.april.module.R;

/**
 * The next button, with the number of picked photos in its text.
 */
public class CountNextView extends TextView {

    public CountNextView(Context context) {
        this(context, null);
    }

    public CountNextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sets the plain label at once, so the button is never blank before the first count.
        setCount(0);
    }

    public void setCount(int count) {
        // Zero or a negative count shows the plain label; a count of 3 is formatted into the
        // counted string.
        setText(count > 0 ? getResources().getString(R.string.preview_next_count, count)
                : getResources().getString(R.string.preview_next));
    }
}
