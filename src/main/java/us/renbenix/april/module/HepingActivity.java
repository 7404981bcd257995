/*
 * First empties the module state through ModuleCleaner, so the new page starts with no photos or
 * previews from an earlier editor. It then picks the first page from the static navigation type
 * IntentManager holds.
 */
package us.renbenix.april.module;

import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.fragment.PageActivity;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.preview.view.HepingTemplateFragment;
import us.renbenix.april.module.preview.view.JoinGalleryFragment;

/**
 * The puzzle-together editor: a shared artwork to join (deep link), else the template list.
 */
public class HepingActivity extends PageActivity {

    @Override
    protected BaseFragment createFirstPage() {
        ModuleCleaner.clear();
        if (IntentManager.navigationType == IntentManager.NavigationType.WebHepingJoin) {
            return new JoinGalleryFragment();
        }
        return new HepingTemplateFragment();
    }
}
