/*
 * Fragment base for the edit screens. onCreateView inflates edit_layout, asks createEditMode for
 * the mode (subclasses override it) and enters it with the arguments. Every later lifecycle and
 * navigation callback goes to that mode, so editMode must be set, which it is from onCreateView
 * on.
 */
package us.renbenix.april.module.edit.view;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.editmode.EditMode;
import us.renbenix.april.module.edit.editmode.LayoutEdit;

/**
 * The edit page. It shows the edit layout and runs one edit mode on it: the free-layout edit here,
 * other modes in the subclasses.
 */
public class EditView extends BaseFragment {
    protected EditMode editMode;

    protected EditMode createEditMode() {
        return new LayoutEdit(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle args) {
        View root = inflater.inflate(R.layout.edit_layout, container, false);
        // Made after inflation and before enter, so a subclass's mode receives the inflated root.
        editMode = createEditMode();
        editMode.enter(root, args);
        return root;
    }

    @Override
    public boolean onBackPressed() {
        editMode.exitEdit();
        // Back is always consumed here, and the mode decides how to leave.
        return true;
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // On returning from a pushed page, the show animation plays first and the target is then
        // shown after a delay.
        editMode.onShowAnimation(null);
        editMode.showTargetDelayed();
    }

    @Override
    public void onNavigateNext() {
        editMode.onHideAnimation(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        editMode.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        editMode.onStop();
    }

    public void leave() {
        getNavigator().goBack();
    }

    /**
     * A screen started for a result gets the saved picture's path and ends; otherwise the user is
     * told that the picture was saved.
     */
    public void onSaved(String path) {
        Activity activity = getActivity();
        // getCallingActivity is non-null only when the activity was started for a result.
        if (activity.getCallingActivity() != null) {
            getNavigator().finishWithResult(path);
        } else {
            Toast.makeText(activity, R.string.edit_saved, Toast.LENGTH_SHORT).show();
        }
    }
}
