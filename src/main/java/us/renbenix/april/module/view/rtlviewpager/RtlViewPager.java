/*
 * Wraps any adapter in the inner ReverseAdapter, which forwards every call but passes positions
 * through convert. setCurrentItem, getCurrentItem and page change listeners translate positions
 * the same way, so callers see the wrapped adapter's positions in both directions. convert calls
 * DeviceUtils.isRtl on every use, and in LTR, or with no adapter, every position passes through
 * unchanged.
 */
package us.renbenix.april.module.view.rtlviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.util.DeviceUtils;

/**
 * A ViewPager that lays its pages out from right to left in an RTL locale. Callers keep using
 * the adapter's own positions; the pager holds a reverse adapter that mirrors them.
 */
public class RtlViewPager extends ViewPager {

    private ReverseAdapter reverseAdapter;

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        // A new wrapper is made on each call, and null passes straight through so the pager can be
        // cleared.
        reverseAdapter = adapter == null ? null : new ReverseAdapter(adapter);
        super.setAdapter(reverseAdapter);
    }

    /** The adapter the pager really holds; its notifyDataSetChanged refreshes the pages. */
    public PagerAdapter getReverseAdapter() {
        return reverseAdapter;
    }

    @Override
    public void setCurrentItem(int item) {
        // convert reads the wrapper's current count, so the adapter must be set before this for
        // the mirroring to apply.
        super.setCurrentItem(convert(item));
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(convert(item), smoothScroll);
    }

    @Override
    public int getCurrentItem() {
        return convert(super.getCurrentItem());
    }

    @Override
    public void addOnPageChangeListener(final OnPageChangeListener listener) {
        // The registered object is a new wrapper around the given listener, not the listener
        // itself.
        super.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Only the position is mirrored; positionOffset and the pixel offset are passed on
                // exactly as the pager reports them.
                listener.onPageScrolled(convert(position), positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(convert(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                listener.onPageScrollStateChanged(state);
            }
        });
    }

    private int convert(int position) {
        if (reverseAdapter == null || !DeviceUtils.isRtl()) {
            return position;
        }
        // Mirrors around the count and is its own inverse: with 5 pages, 0 maps to 4, 4 maps to 0
        // and 2 stays 2. With 0 pages, 0-1-0 is -1, which Math.max turns into 0.
        return Math.max(0, reverseAdapter.getCount() - 1 - position);
    }

    private class ReverseAdapter extends PagerAdapter {
        private final PagerAdapter adapter;

        ReverseAdapter(PagerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            // The count is not mirrored, because both sides hold the same number of pages.
            return adapter.getCount();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager's position 0 (its leftmost page) asks the wrapped adapter for item
            // count-1, so in RTL the last item sits leftmost.
            return adapter.instantiateItem(container, convert(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            adapter.destroyItem(container, convert(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Matching views to objects involves no position, so this passes through unmirrored.
            return adapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            return adapter.getItemPosition(object);
        }
    }
}
