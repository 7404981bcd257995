/*
 * Edit page that differs from the base only by running the splice edit mode.
 */
package us.renbenix.april.module.edit.view;

import us.renbenix.april.module.edit.editmode.EditMode;
import us.renbenix.april.module.edit.editmode.SpliceEdit;

/**
 * The splice edit page.
 */
public class SpliceEditFragment extends EditView {

    @Override
    protected EditMode createEditMode() {
        return new SpliceEdit(this);
    }
}
