/*
 * Inflates share_quality into itself and keeps its back and content views in public fields.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;

/**
 * Quality-choice panel: a dimmed back and a bar at the bottom.
 */
public class QualityLayout extends FrameLayout {
    public View backView;
    public View contentView;

    public QualityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The third argument adds the inflated views to this layout, so the lookups below search
        // its own children.
        inflate(context, R.layout.share_quality, this);
        backView = ViewUtils.findView(this, R.id.share_quality_back);
        contentView = ViewUtils.findView(this, R.id.share_quality_content);
    }
}
