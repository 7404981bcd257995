/*
 * Opens the poster editor on a cleared selection. The chosen poster, wrapped in a PosterItem, is
 * passed to the first page under "key_poster_to_preview".
 */
package us.renbenix.april.module;

import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.fragment.PageActivity;
import us.renbenix.april.module.poster.PosterItem;
import us.renbenix.april.module.preview.view.PosterPreviewFragment;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.model.PGPosterData;

/**
 * The poster editor: photos for the poster given by "process_key" (its index among the installed
 * posters, the first by default), then the poster editor.
 */
public class PosterActivity extends PageActivity {

    @Override
    protected BaseFragment createFirstPage() {
        ModuleCleaner.clear();
        return new PosterPreviewFragment();
    }

    @Override
    protected ArgumentBundle createFirstArguments() {
        int index = getIntent().getIntExtra("process_key", 0);
        List<PGPosterData> posters = PGPosterAPI.getInstance().getPosterList();
        // An index outside the installed list yields no arguments. With three posters, process_key
        // 5 or -1 returns null, and so does the default 0 when no posters are installed.
        if (index < 0 || index >= posters.size()) {
            return null;
        }
        ArgumentBundle bundle = new ArgumentBundle();
        bundle.put("key_poster_to_preview", new PosterItem(posters.get(index)));
        return bundle;
    }
}
