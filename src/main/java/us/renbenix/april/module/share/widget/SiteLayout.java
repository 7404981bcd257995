/*
 * Inflates the share_site layout into this frame and keeps references to its parts. Callers drive
 * it in order: setStatusText shows the status line and progress bar, setProgress moves the bar,
 * setSitePath and setShareContent fill in what is shared, and showComplete swaps the status for
 * the back and content views. The share button opens a PuzzleTogetherShareFragment built from
 * whatever sitePath holds at the moment of the tap.
 */
package us.renbenix.april.module.share.widget;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.puzzletogether.PuzzleTogetherShareFragment;

/**
 * Share-site panel: shows the upload status and progress, then the share button for the picture
 * at the site path.
 */
public class SiteLayout extends FrameLayout {
    private View backView;
    private View contentView;
    private TextView statusText;
    private ProgressBar progressBar;
    private TextView shareContent;
    /**
     * Read only inside the share button's click, so setSitePath must run before the user taps;
     * until then it is null and is passed on as is.
     */
    private String sitePath;

    public SiteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.share_site, this);
        backView = ViewUtils.findView(this, R.id.share_site_back);
        contentView = ViewUtils.findView(this, R.id.share_site_content);
        statusText = ViewUtils.findView(this, R.id.share_site_status);
        progressBar = ViewUtils.findView(this, R.id.share_site_progress);
        shareContent = ViewUtils.findView(this, R.id.share_site_text);
        // The cast to FragmentActivity runs at click time, so this view must be inflated with a
        // FragmentActivity context or the tap throws ClassCastException.
        ViewUtils.findView(this, R.id.share_site_share).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                PuzzleTogetherShareFragment dialog = new PuzzleTogetherShareFragment();
                dialog.setImageUri(sitePath);
                dialog.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "puzzleTogetherShare");
            }
        });
    }

    /**
     * Shows the status text and the progress bar together; only showComplete hides them again, and
     * calling this afterwards brings both back.
     */
    public void setStatusText(String text) {
        statusText.setText(text);
        statusText.setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setProgress(int progress) {
        progressBar.setProgress(progress);
    }

    public void setShareContent(String text) {
        shareContent.setText(text);
    }

    public void setSitePath(String path) {
        sitePath = path;
    }

    /** The upload is done: the status gives way to the share button. */
    public void showComplete() {
        statusText.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        backView.setVisibility(VISIBLE);
        contentView.setVisibility(VISIBLE);
    }

    /**
     * Returns the views that showComplete reveals, so callers can act on them directly.
     */
    public View getBackView() {
        return backView;
    }

    public View getContentView() {
        return contentView;
    }
}
