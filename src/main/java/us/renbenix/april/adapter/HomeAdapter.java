/*
 * Turns a list of product categories into one ImageView per position for an AdapterView. getView
 * reuses a recycled ImageView or makes a new one, then hands it to loadImage with that position's
 * category. loadImage clears the view, tags it with the image source and asks GlideConfigurator
 * for a thumbnail. The callback draws the bitmap only if the tag still matches, so a rebound view
 * never shows a late image from its earlier category.
 */
package us.renbenix.april.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

import us.renbenix.april.appbase.glide.GlideConfigurator;
import us.renbenix.april.appbase.glide.GlideOptions;
import us.renbenix.april.appbase.glide.ImageLoadCallback;
import us.renbenix.common.log.Logger;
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
        // A null list counts as empty, so getItem is never asked for a position and its unchecked
        // get is not reached.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public PGProductCategory getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id changes when the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a fresh ImageView is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        loadImage(view, getItem(position));
        return view;
    }

    /** Shows the category's image, loaded through Glide; the view stays empty until then. */
    protected void loadImage(final ImageView view, PGProductCategory category) {
        final String image = category.image;
        // Clearing first keeps a recycled view from showing the previous category's picture while
        // this one loads.
        view.setImageDrawable(null);
        // A recycled view shows only the image it was last asked for.
        view.setTag(image);
        if (image == null) {
            return;
        }
        GlideConfigurator.getInstance().loadImage(image, GlideOptions.THUMB, new ImageLoadCallback() {
            @Override
            public void onLoaded(Bitmap bitmap) {
                // The tag may have been overwritten by a later bind before this load finished;
                // only a matching tag gets the bitmap.
                if (image.equals(view.getTag())) {
                    view.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onFailed(String msg) {
                // A failed load is only logged; the view stays blank.
                Logger.warn("HomeAdapter :loadImage: " + image + " " + msg);
            }
        });
    }
}
