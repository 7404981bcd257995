package us.renbenix.april.adapter;

import android.content.Context;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.april.home.ActiveCategory;
import us.renbenix.resource.lib.model.PGProductCategory;

public class ActiveAdapter extends HomeAdapter {

    public ActiveAdapter(Context context, List<PGProductCategory> diies) {
        super(context, diies);
    }

    @Override
    protected void loadImage(ImageView view, PGProductCategory diy) {
        if (diy == null) {
            return;
        }

        // An ActiveCategory is unwrapped to its inner category and loaded again; a null inner
        // category loads nothing.
        if (diy instanceof ActiveCategory) {
            loadImage(view, ((ActiveCategory) diy).productCategory);
        } else {
            super.loadImage(view, diy);
        }
    }
}
