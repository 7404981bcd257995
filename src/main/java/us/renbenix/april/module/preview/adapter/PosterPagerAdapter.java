/*
 * Feeds a ViewPager one FIT_CENTER ImageView per uri in the PosterData. Each bitmap is taken from
 * the ImageSelector cache when the page is created, and the view is tagged with its uri. Without
 * data the pager has no pages.
 */
package us.renbenix.april.module.preview.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.preview.model.PosterData;

/**
 * One page per picked photo, showing its big bitmap, or the small one while that loads.
 */
public class PosterPagerAdapter extends PagerAdapter {

    private final Context context;
    private PosterData posterData;

    public PosterPagerAdapter(Context context) {
        this.context = context;
    }

    public void setPosterData(PosterData posterData) {
        this.posterData = posterData;
    }

    public PosterData getPosterData() {
        return posterData;
    }

    public Uri getUri(int position) {
        // There is no check on the position or on posterData, so callers must pass a valid page of
        // a set model.
        return posterData.getData().get(position);
    }

    @Override
    public int getCount() {
        return posterData == null ? 0 : posterData.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Uri uri = getUri(position);
        imageView.setTag(uri);
        Bitmap bitmap = ImageSelector.getInstance().getBitmapCache().get(uri);
        imageView.setImageBitmap(bitmap);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the view pairs with the addView in instantiateItem; page views are not reused.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so identity is the match.
        return view == object;
    }

    /** Pages are rebuilt on every change, since photos come and go. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
