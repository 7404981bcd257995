/*
 * When the selection is empty, showEmpty replaces this page with a SpliceEditFragment. openEditor
 * pushes one on top, and getMaxCount returns a fixed number.
 */
package us.renbenix.april.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.SpliceEditFragment;

/**
 * Splice variant of the screen. The splash depends on the splice action, the editor is
 * SpliceEditFragment, and the limit is fixed.
 */
public class SplicePreviewFragment extends PosterPreviewFragment {

    @Override
    protected void showSplashTransition(View rootView, ViewGroup container) {
        // Outside the splice action no splash is added and the root keeps its alpha.
        if (IntentManager.getInstance().isSpliceAction()) {
            // The root is hidden while the splash covers it; which splash layout is used depends
            // on IntentManager.isReady.
            rootView.setAlpha(0.0f);
            if (!IntentManager.getInstance().isReady()) {
                container.addView(splashView = LayoutInflater.from(getHostContext()).inflate(R.layout.fragment_spalsh_transition, null));
            } else {
                container.addView(splashView = LayoutInflater.from(getHostContext()).inflate(R.layout.fragment_splash_transition_progress, null));
            }
        }
    }


    @Override
    public void showEmpty() {
        hideSplashTransition();
        SpliceEditFragment editFragment = new SpliceEditFragment();
        getNavigator().replace(editFragment, null);
    }

    @Override
    public void openEditor() {
        // Opens the editor with no bundle, so no poster is passed, unlike the parent.
        if (isActive()) {
            // Runs only while the page is active; otherwise the call does nothing.
            SpliceEditFragment editFragment = new SpliceEditFragment();
            getNavigator().push(editFragment, null);
        }
    }

    @Override
    public int getMaxCount() {
        // A fixed 9 replaces the poster-tag lookup and its cap of 4.
        return 9;
    }


}
