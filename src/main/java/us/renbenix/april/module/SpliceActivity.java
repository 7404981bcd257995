/*
 * Starts the splice editor: it clears the shared selection and previews, then shows
 * SplicePreviewFragment as the first page.
 */
package us.renbenix.april.module;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.fragment.PageActivity;
import us.renbenix.april.module.preview.view.SplicePreviewFragment;

/**
 * The splice editor: up to nine photos, then the splice editor.
 */
public class SpliceActivity extends PageActivity {

    @Override
    protected BaseFragment createFirstPage() {
        ModuleCleaner.clear();
        return new SplicePreviewFragment();
    }
}
