/*
 * Runs the puzzle-together edit mode on the base edit page and adds a share action. After the base
 * inflates the page and enters the mode, the toolbar's share item is made visible and wired to
 * openShare. openShare builds the edit state from the mode, attaches the jigsaw's touch table and
 * pushes the share page with that state.
 */
package us.renbenix.april.module.edit.view;

import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.EditState;
import us.renbenix.april.module.edit.editmode.EditMode;
import us.renbenix.april.module.edit.editmode.PuzzleTogetherEdit;
import us.renbenix.april.module.jigsaw.view.JigsawLayout;
import us.renbenix.april.module.share.SharePageFragment;

/**
 * The puzzle-together edit page; share hands the edited puzzle on to the share page.
 */
public class EditPageFragment extends EditView {
    private JigsawLayout jigsawLayout;

    @Override
    protected EditMode createEditMode() {
        return new PuzzleTogetherEdit(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle args) {
        View root = super.onCreateView(inflater, container, args);
        // Kept so openShare can pass on its touch table; it is looked up only after
        // super.onCreateView has inflated the root and entered the mode.
        jigsawLayout = root.findViewById(R.id.edit_jigsaw_layout);
        MenuItem share = ((Toolbar) root.findViewById(R.id.edit_toolbar)).getMenu().findItem(R.id.action_share);
        share.setVisible(true);
        share.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                openShare();
                // Returning true marks the click as handled.
                return true;
            }
        });
        return root;
    }

    public void openShare() {
        EditState state = editMode.buildEditState();
        state.setTableView(jigsawLayout.getJigsawTouchTableView());
        getNavigator().push(new SharePageFragment(), SharePageFragment.createArgument(state));
    }
}
