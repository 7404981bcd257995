/*
 * A step is made with its host; init then stores the panel and wraps the EditState found in the
 * argument. checkShareable, findLayout and the PuzzleView getters all read what init stored, so
 * init must run before them.
 */
package us.renbenix.april.module.share;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.jigsaw.tableview.JigsawTouchTableView;
import us.renbenix.april.module.puzzletogether.ArtworkCloud;
import us.renbenix.location.data.PGLocation;

/**
 * One way of sharing the edited picture. It reads the edit result from the page argument and
 * works on the layouts of the share panel.
 */
public abstract class ShareStep {
    /** The argument key of the EditState that the edit page hands on. */
    public static final String KEY_EDIT_STATE = "edit_state";

    protected ShareHost host;
    protected PuzzleView puzzleView;
    private View panel;

    public ShareStep(ShareHost host) {
        this.host = host;
    }

    public void init(View panel, ArgumentBundle argument) {
        this.panel = panel;
        // A null argument or a value that is not an EditState leaves puzzleView null, so
        // checkShareable returns false.
        Object state = argument == null ? null : argument.get(KEY_EDIT_STATE);
        puzzleView = state instanceof EditState ? new PuzzleView((EditState) state) : null;
    }

    public boolean checkShareable() {
        return puzzleView != null && puzzleView.getTableView() != null;
    }

    /** Runs when the site panel has been hidden for sharing. */
    public Animation.AnimationListener createDismissListener() {
        // Returns null here, so ShareHost.share passes no listener unless a subclass overrides
        // this.
        return null;
    }

    /** The first view of that class in the panel. */
    public Object findLayout(Class<?> c) {
        // Before init the panel is null, and this returns null.
        return find(panel, c);
    }

    /**
     * Searches depth-first in child order, testing a group before its children, so a matching
     * panel returns itself.
     */
    private static View find(View view, Class<?> c) {
        if (c.isInstance(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), c);
                if (found != null) {
                    return found;
                }
            }
        }
        // Null when nothing in the tree matches, or when view is null.
        return null;
    }

    /**
     * The edited puzzle as the share step reads it from the EditState.
     */
    public static class PuzzleView {
        /**
         * Every getter reads the state at call time, so later changes to it show through.
         */
        private final EditState state;

        public PuzzleView(EditState state) {
            this.state = state;
        }

        /** The user's own piece of the puzzle. */
        public Bitmap getOriginBitmap() {
            return state.getThumbnail();
        }

        public JigsawTouchTableView getTableView() {
            return state.getTableView();
        }

        public ArtworkCloud.ArtworkInfo getArtworkInfo() {
            return state.getPuzzleData();
        }

        public PGLocation getLocation() {
            return state.getLocation();
        }

        public String getCity() {
            return state.getLocationText();
        }

        public String getTemplateId() {
            return state.getTemplateId();
        }
    }
}
