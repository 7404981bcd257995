/*
 * Poster edit page that runs PosterEdit and, when the page is returned to, applies a poster that
 * PosterPage left as its result.
 */
package us.renbenix.april.module.edit.view;

import us.renbenix.april.module.edit.editmode.EditMode;
import us.renbenix.april.module.edit.editmode.PosterEdit;
import us.renbenix.april.module.poster.page.PosterPage;

/**
 * The poster edit page; a poster picked in PosterPage is applied when the page shows again.
 */
public class PosterEditFragment extends EditView {

    @Override
    protected EditMode createEditMode() {
        return new PosterEdit(this);
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();
        // The result is applied only when one is present, and only after the base has replayed the
        // show animation.
        if (PosterPage.hasResult()) {
            editMode.applyPoster(PosterPage.takeResult());
        }
    }
}
