/*
 * A vertical preview panel inflated from the share_preview layout, with a white toolbar title and
 * a back icon that changes while pressed. Clicks on the event view, clicks on the toolbar and
 * calls to firePreview all end in the same onPreview callback on the single registered listener.
 * Nothing happens while no listener is set.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;

/**
 * 预览布局
 */
public class PreviewLayout extends LinearLayout implements View.OnClickListener {

    private View eventView;
    private Toolbar toolbar;
    private OnPreviewListener listener;

    public PreviewLayout(Context context) {
        this(context, null);
    }

    public PreviewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_preview, this);
        setOrientation(VERTICAL);

        // The layout must be inflated before its child views can be looked up here.
        eventView = ViewUtils.findView(this, R.id.share_preview_event);
        eventView.setOnClickListener(this);

        StateListDrawable stateList = new StateListDrawable();
        // A state list uses the first entry whose states match, so the pressed entry must come
        // before the empty catch-all one, or the pressed look would never appear.
        stateList.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, ViewUtils.getInstance().getDrawable(R.drawable.common_back_btn_click));
        stateList.addState(new int[]{}, ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn_normal, Color.WHITE));

        toolbar = ViewUtils.findView(this, R.id.share_preview_toolbar);
        toolbar.setNavigationIcon(stateList);
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setOnClickListener(this);
    }

    /**
     * Replaces any earlier listener; passing null turns the callbacks off.
     */
    public void setOnPreviewListener(OnPreviewListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onPreview();
        }
    }

    /**
     * Lets code trigger the same callback as a click, without a view event.
     */
    public void firePreview() {
        if (listener != null) {
            listener.onPreview();
        }
    }

    public interface OnPreviewListener {

        void onPreview();
    }
}
