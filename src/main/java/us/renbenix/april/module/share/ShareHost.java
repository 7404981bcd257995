/*
 * attach keeps the activity, wraps the EditState from the argument as the edit core, and lets the
 * subclass bind the panel. It then sets the photo, starts the animator and wires the preview taps.
 * Finally it plays the enter animation, whose end calls share. share passes the step's dismiss
 * listener to the animator's hideSite.
 */
package us.renbenix.april.module.share;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

import us.renbenix.april.appbase.BaseActivity;
import us.renbenix.april.appbase.common.AnimationEndListener;
import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.share.widget.PreviewLayout;
import us.renbenix.april.module.share.widget.SiteLayout;

/**
 * Owns the share page: its panel with the site, preview and quality layouts, the animator and the
 * edit core. A subclass binds the share step to the panel.
 */
public abstract class ShareHost {
    protected ShareStep shareStep;
    private BaseActivity activity;
    private EditCore editCore;
    private final SharePageAnimator animator = new SharePageAnimator();

    public interface EditCore {
        Object getApi();
    }

    public boolean canShare() {
        // True once shareStep is set; until then share does nothing.
        return shareStep != null;
    }

    protected abstract void bindSharePanel(View panel, ArgumentBundle argument);

    public BaseActivity getActivity() {
        return activity;
    }

    public EditCore getEditCore() {
        return editCore;
    }

    /** Runs after the site panel is hidden, before the step's own work. */
    public void onShareAnimationEnd() {
    }

    /**
     * Binds the panel to the edit result in argument (ShareStep.KEY_EDIT_STATE), then plays the
     * enter animation and shares once it ends.
     */
    public void attach(BaseActivity activity, View panel, ArgumentBundle argument) {
        this.activity = activity;
        final EditState state = (EditState) argument.get(ShareStep.KEY_EDIT_STATE);
        // The edit core reads the API from the state at each call, not once here.
        editCore = new EditCore() {
            @Override
            public Object getApi() {
                return state.getEditCoreApi();
            }
        };
        // The subclass must set shareStep here, since findLayout is called on it just below.
        bindSharePanel(panel, argument);
        Bitmap photo = state.getBitmap() != null ? state.getBitmap() : state.getThumbnail();
        ((ImageView) panel.findViewById(R.id.share_photo)).setImageBitmap(photo);
        animator.init(panel, state.getTableView());
        final PreviewLayout previewLayout = (PreviewLayout) shareStep.findLayout(PreviewLayout.class);
        // A tap on the photo opens the preview, and the preview's own callback closes it again
        // through the animator.
        previewLayout.setOnPreviewListener(new PreviewLayout.OnPreviewListener() {
            @Override
            public void onPreview() {
                animator.hidePreview(previewLayout);
            }
        });
        panel.findViewById(R.id.share_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animator.showPreview(previewLayout);
            }
        });
        // Sharing starts by itself once the enter animation ends, with no tap needed.
        animator.playEnterAnimation(new AnimationEndListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                share();
            }
        });
    }

    /** Hides the site panel; the step's dismiss listener then does the sharing. */
    public void share() {
        if (canShare()) {
            // ShareStep's base createDismissListener returns null, so a step that needs work after
            // the hide overrides it.
            animator.hideSite((SiteLayout) shareStep.findLayout(SiteLayout.class), shareStep.createDismissListener());
        }
    }
}
