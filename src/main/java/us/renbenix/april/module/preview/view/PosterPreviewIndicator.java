/*
 * Bottom bar with a preview button and a counting next button, both of which forward taps to an
 * IndicatorListener. Both buttons start disabled and are enabled only when updateEnabledState gets
 * non-empty poster data. The preview mode controls the preview button: it is visible and clickable
 * in SELECT mode and invisible and ignored in PREVIEW mode.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.appbase.widget.FractionRelativeLayout;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.model.PreviewMode;

public class PosterPreviewIndicator extends FractionRelativeLayout implements View.OnClickListener {

    private TextView previewButton;
    private CountNextView nextButton;

    private IndicatorListener listener;

    private PreviewMode previewMode;

    public PosterPreviewIndicator(Context context) {
        super(context);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PosterPreviewIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
        bindListeners();
    }

    public void setOnIndicatorListener(IndicatorListener listener) {
        this.listener = listener;
    }

    public void setPreviewMode(PreviewMode previewMode) {
        this.previewMode = previewMode;
        updatePreviewButton();
    }

    public void updateEnabledState(PosterData posterData) {
        // Null data counts as empty, so both buttons are disabled.
        boolean enable = posterData != null && !posterData.isEmpty();
        previewButton.setEnabled(enable);
        nextButton.setEnabled(enable);
    }

    public void updatePreviewButton() {
        // Any other mode, including null, leaves the visibility as it was.
        if (previewMode == PreviewMode.SELECT) {
            previewButton.setVisibility(VISIBLE);
        } else if (previewMode == PreviewMode.PREVIEW) {
            previewButton.setVisibility(INVISIBLE);
        }
    }

    public void setCountNext(int num) {
        nextButton.setCount(num);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.poster_indicator_preview) {
            onPreviewClicked();
        } else if (id == R.id.poster_indicator_next) {
            onNextClicked();
        }
    }

    private void onPreviewClicked() {
        // The tap is ignored outside SELECT mode, even if the button is visible, and also when no
        // listener is set.
        if (previewMode == PreviewMode.SELECT && listener != null) {
            listener.onPreview();
        }
    }

    private void onNextClicked() {
        if (listener != null) {
            listener.onNext();
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.preview_poster_indicator, this);

        previewButton = ViewUtils.findView(this, R.id.poster_indicator_preview);
        nextButton = ViewUtils.findView(this, R.id.poster_indicator_next);

        // Both buttons stay disabled until updateEnabledState reports data.
        previewButton.setEnabled(false);
        nextButton.setEnabled(false);
    }

    private void bindListeners() {
        previewButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    public static interface IndicatorListener {
        void onPreview();

        void onNext();
    }

}
