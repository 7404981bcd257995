/*
 * Opens the free layout editor after ModuleCleaner empties the shared selection and previews, so
 * the photo picker starts with nothing selected.
 */
package us.renbenix.april.module;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.fragment.PageActivity;
import us.renbenix.april.module.preview.view.FreePreviewModule;

/**
 * The free layout editor: photo picker with layout previews, then the layout editor.
 */
public class LayoutActivity extends PageActivity {

    public static final int REQUEST_LAYOUT = 2;
    public static final int REQUEST_LAYOUT_EDIT = 3;

    @Override
    protected BaseFragment createFirstPage() {
        ModuleCleaner.clear();
        return new FreePreviewModule();
    }
}
