/*
 * Builds a title and one text button per LayoutType in its constructor. It shows either the title
 * or the buttons. A tap marks only that button as selected and reports its LayoutType to the
 * listener.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import us.renbenix.april.module.R;
import us.renbenix.april.module.layout.data.LayoutDataMaker;

/**
 * Under the free previews: a title while no photo is picked (TITLE), else one button per layout
 * shape (TEMPLATE), the chosen one selected.
 */
public class FreePreviewIndicator extends LinearLayout implements View.OnClickListener {

    public interface FreeIndicatorListener {
        void onTemplate(LayoutDataMaker.LayoutType type);
    }

    public enum IndicatorState {
        TITLE, TEMPLATE
    }

    /**
     * Index i names the button tagged LayoutType.values()[i], so this order must match the enum
     * and cover every value, or the constructor reads past the array.
     */
    private static final int[] TEMPLATE_NAMES = {R.string.preview_template_square,
            R.string.preview_template_portrait, R.string.preview_template_landscape};

    private final TextView titleView;
    private final TextView[] templateViews = new TextView[LayoutDataMaker.LayoutType.values().length];
    private FreeIndicatorListener listener;

    public FreePreviewIndicator(Context context) {
        this(context, null);
    }

    public FreePreviewIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        titleView = addText(R.string.preview_free_title);
        for (int i = 0; i < templateViews.length; i++) {
            templateViews[i] = addText(TEMPLATE_NAMES[i]);
            // The tag carries the shape back to onClick, which reads it instead of an index.
            templateViews[i].setTag(LayoutDataMaker.LayoutType.values()[i]);
            templateViews[i].setBackgroundResource(R.drawable.preview_indicator_button);
            templateViews[i].setOnClickListener(this);
        }
        // The first shape is selected before any tap.
        templateViews[0].setSelected(true);
        // Starts in TITLE, so only the title shows until the state is set to TEMPLATE.
        setIndicatorState(IndicatorState.TITLE);
    }

    private TextView addText(int textRes) {
        TextView textView = new TextView(getContext());
        textView.setText(textRes);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColorStateList(R.color.preview_indicator_text));
        // Padding is twice poster_photo_space on every side, e.g. 8 pixels when the space is 4.
        int padding = getResources().getDimensionPixelSize(R.dimen.poster_photo_space) * 2;
        textView.setPadding(padding, padding, padding, padding);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return textView;
    }

    public void setOnIndicatorListener(FreeIndicatorListener listener) {
        this.listener = listener;
    }

    public void setIndicatorState(IndicatorState state) {
        titleView.setVisibility(state == IndicatorState.TITLE ? VISIBLE : GONE);
        for (TextView templateView : templateViews) {
            templateView.setVisibility(state == IndicatorState.TEMPLATE ? VISIBLE : GONE);
        }
    }

    @Override
    public void onClick(View v) {
        for (TextView templateView : templateViews) {
            // Only template buttons have this listener, so v is always one of them and its tag is
            // a LayoutType.
            templateView.setSelected(templateView == v);
        }
        // With no listener the selection still moves, but no shape is reported.
        if (listener != null) {
            listener.onTemplate((LayoutDataMaker.LayoutType) v.getTag());
        }
    }
}
