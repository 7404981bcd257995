package us.renbenix.april.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.resource.lib.model.PGProductCategory;

/**
 * Shows product categories, one image each; subclasses choose the image in loadImage.
 */
public class HomeAdapter extends BaseAdapter {

    protected final Context context;
    private final List<PGProductCategory> categories;

    public HomeAdapter(Context context, List<PGProductCategory> categories) {
        this.context = context;
        this.categories = categories;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public PGProductCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        loadImage(view, getItem(position));
        return view;
    }

    protected void loadImage(ImageView view, PGProductCategory category) {
        // A plain category carries no image of its own; the view stays empty.
        view.setImageDrawable(null);
    }
}
