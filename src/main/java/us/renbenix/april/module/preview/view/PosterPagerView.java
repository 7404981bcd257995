/*
 * Full-screen pager of poster images with a toolbar menu action that reports the URI of the
 * current page. The constructor inflates the layout and the menu and attaches a PosterPagerAdapter
 * to an RtlViewPager, so the views exist before any public method is called. Data given to
 * setPreviewSource is only drawn when refresh runs; refresh redraws through the pager's reverse
 * adapter and then scrolls to the stored position. Page changes reach the listener only while the
 * view is shown.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.MenuItem;
import android.widget.FrameLayout;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PosterPagerAdapter;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.view.rtlviewpager.RtlViewPager;

public class PosterPagerView extends FrameLayout implements ViewPager.OnPageChangeListener, Toolbar.OnMenuItemClickListener {
    public static interface PosterPagerListener {

        void onUriSelected(Uri uri);

        void onEmpty();

        void onPageChanged(int page);
    }

    private Toolbar toolbar;

    private RtlViewPager viewPager;

    private PosterPagerAdapter adapter;

    private PosterPagerListener listener;

    public PosterPagerView(Context context) {
        this(context, null);
    }

    public PosterPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        setupMenuAndPager();
    }

    public void setOnPageChangeListener(PosterPagerListener listener) {
        this.listener = listener;
    }

    /**
     * Jumps to the page with no animation; smoothScrollToPage animates instead.
     */
    public void showPage(int pos) {
        viewPager.setCurrentItem(pos);
    }

    public void smoothScrollToPage(int pos) {
        viewPager.setCurrentItem(pos, true);
    }

    public void setPreviewSource(PosterData posterData) {
        adapter.setPosterData(posterData);
    }

    public void refresh() {
        viewPager.getReverseAdapter().notifyDataSetChanged();
        // The redraw runs before the scroll, and a null source skips the scroll entirely.
        final PosterData posterData = adapter.getPosterData();
        if (posterData != null) {
            smoothScrollToPage(posterData.getPosition());
        }
    }

    private void initViews() {
        inflate(getContext(), R.layout.poster_pager_view, this);

        viewPager = ViewUtils.findView(this, R.id.poster_pager_view);
        toolbar = ViewUtils.findView(this, R.id.poster_pager_toolbar);
    }

    private void setupMenuAndPager() {
        toolbar.inflateMenu(R.menu.poster_pager_menu);
        toolbar.setOnMenuItemClickListener(this);

        adapter = new PosterPagerAdapter(getContext());
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // isShown drops selections made while this view or one of its parents is hidden, including
        // those caused by showPage.
        if (listener != null && isShown()) {
            listener.onPageChanged(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        if (this.listener != null) {
            // On the last remaining page onEmpty fires first, and onUriSelected still reports that
            // page's URI afterwards.
            if (adapter.getCount() == 1) {
                this.listener.onEmpty();
            }
            int currentItem = viewPager.getCurrentItem();
            Uri uri = adapter.getUri(currentItem);
            this.listener.onUriSelected(uri);
        }
        // Returning false leaves the menu click unconsumed.
        return false;
    }

}
