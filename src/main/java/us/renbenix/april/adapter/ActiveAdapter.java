/*
 * Home adapter variant whose image loading unwraps ActiveCategory items to their inner
 * productCategory.
 */
package us.renbenix.april.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.april.home.ActiveCategory;
import us.renbenix.resource.lib.model.PGProductCategory;

public class ActiveAdapter extends HomeAdapter {

    public ActiveAdapter(Context context, List<PGProductCategory> categories) {
        super(context, categories);
    }

    @Override
    protected void loadImage(ImageView view, PGProductCategory category) {
        // A null category, including a null inner category, loads nothing.
        if (category == null) {
            return;
        }

        // Unwrapping recurses, so nested ActiveCategory values are unwrapped until a plain
        // category reaches HomeAdapter.
        if (category instanceof ActiveCategory) {
            loadImage(view, ((ActiveCategory) category).productCategory);
        } else {
            super.loadImage(view, category);
        }
    }
}
