/*
 * A TextView tip whose text follows tipMode. On tap it records its tip as seen through
 * EditSettingsChecker and hides. setTipMode should be called before show, so that the text shown
 * and the key recorded match.
 */
package us.renbenix.april.module.edit.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.settings.EditSettingsChecker;

/**
 * A first-use tip; tip mode 4 explains layouts, any other mode resizing. Once tapped it is
 * recorded as seen.
 */
public class TipView extends TextView {
    private int tipMode;

    public TipView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The value 4 picks the layout key here, just as it picks the layout text in
                // setTipMode.
                EditSettingsChecker.setTipShown(getContext(), tipMode);
                setVisibility(GONE);
            }
        });
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void setTipMode(int tipMode) {
        this.tipMode = tipMode;
        setText(tipMode == 4 ? R.string.edit_layout_tip : R.string.edit_resize_tip);
    }
}
