/*
 * Coordinates the preview screen's two modes: SELECT shows the gallery, and PREVIEW shows the
 * pager, with the indicator and previewView told of each change. It receives clicks and page
 * events from previewView, the pager and the indicator, and keeps previewView's current source in
 * step with the pager's position. The fragment drives it with slide animations, data, counts and
 * back presses. bindViews must run before any other method, because it sets every view field.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.gallery.view.widget.PosterToolbar;
import us.renbenix.april.module.preview.adapter.PreviewThumbAdapter;
import us.renbenix.april.module.preview.model.IndexConverter;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.model.PreviewMode;

public class PreviewPresenter implements
        PreviewThumbAdapter.ItemClickListener,
        PosterPagerView.PosterPagerListener,
        PosterPreviewIndicator.IndicatorListener {
    Context context;
    PosterPreviewFragment fragment;

    /**
     * Stays null until bindViews, so the first switchMode call never hits the same-mode early
     * return.
     */
    PreviewMode mode;

    View posterRoot;

    PosterGalleryView galleryView;
    PosterToolbar galleryToolbar;

    PosterPagerView pagerView;
    Toolbar pagerToolbar;

    PosterPreviewIndicator indicator;

    PosterPreviewView previewView;

    public PreviewPresenter(PosterPreviewFragment fragment) {
        this.context = fragment.getHostContext();
        this.fragment = fragment;
    }

    public void bindViews(View rootView, ArgumentBundle arguments) {
        posterRoot = ViewUtils.findView(rootView, R.id.poster_root);

        galleryView = ViewUtils.findView(rootView, R.id.poster_gallery);
        galleryToolbar = ViewUtils.findView(galleryView, R.id.poster_toolbar);

        pagerView = ViewUtils.findView(rootView, R.id.poster_pager);
        pagerToolbar = ViewUtils.findView(pagerView, R.id.poster_pager_toolbar);

        indicator = ViewUtils.findView(rootView, R.id.poster_indicator);
        previewView = ViewUtils.findView(rootView, R.id.poster_preview);

        galleryToolbar.setNavigationOnClickListener(backClickListener);
        pagerToolbar.setNavigationOnClickListener(selectClickListener);
        indicator.setOnIndicatorListener(this);
        pagerView.setOnPageChangeListener(this);
        previewView.setOnItemClickListener(this);

        switchMode(PreviewMode.SELECT, /* animate */ false);
    }

    public void slideIn() {
        FragmentNavigator.slideIn(context, posterRoot);
    }

    public void slideOut() {
        FragmentNavigator.slideOut(context, posterRoot);
    }

    public void slideInReverse() {
        FragmentNavigator.slideInReverse(context, posterRoot);
    }

    public void slideOutReverse() {
        FragmentNavigator.slideOutReverse(context, posterRoot);
    }

    /**
     * The same data goes to the indicator, previewView and the pager, and each view is told to
     * refresh.
     */
    public void setPreviewData(PosterData previewData) {
        indicator.updateEnabledState(previewData);
        previewView.setPreviewSource(previewData);
        previewView.notifySourceChanged();
        pagerView.setPreviewSource(previewData);
        pagerView.refresh();
    }

    public void updateCount(int count) {
        indicator.setCountNext(count);
    }

    public void updateMenuVisibility(int visibility) {
        galleryToolbar.setMenuVisibility(visibility);
    }

    @Override
    public void onPreview() {
        // -1 means previewView has no current item; the pager then keeps its page, but the mode
        // still changes.
        int currentIndex = previewView.getCurrentPos();
        if (currentIndex > -1) {
            pagerView.showPage(currentIndex);
        }
        switchMode(PreviewMode.PREVIEW);
    }

    @Override
    public void onNext() {
        fragment.openEditor();
    }

    private void switchMode(PreviewMode mode) {
        switchMode(mode, true);
    }

    // 选择和预览模式的切换
    private void switchMode(PreviewMode mode, boolean anim) {
        // Repeated requests for the current mode do nothing, so no animation replays, for example
        // when onEmpty fires while already in SELECT.
        if (mode == this.mode) {
            return;
        }
        this.mode = mode;
        indicator.setPreviewMode(mode);
        previewView.setPreviewMode(mode);
        if (mode == PreviewMode.SELECT) {
            if (anim) {
                FragmentNavigator.showView(context, galleryView);
                FragmentNavigator.hideView(context, pagerView);
            } else {
                // INVISIBLE rather than GONE keeps the hidden view in the layout, so switching
                // without animation causes no relayout.
                galleryView.setVisibility(View.VISIBLE);
                pagerView.setVisibility(View.INVISIBLE);
            }
        }
        if (mode == PreviewMode.PREVIEW) {
            if (anim) {
                FragmentNavigator.showView(context, pagerView);
                FragmentNavigator.hideView(context, galleryView);
            } else {
                pagerView.setVisibility(View.VISIBLE);
                galleryView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * The gallery toolbar's navigation button leaves the screen, while the pager toolbar's button
     * only returns to SELECT.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            fragment.goBack();
        }
    };

    private View.OnClickListener selectClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchMode(PreviewMode.SELECT);
        }
    };

    public boolean onBackPressed() {
        // Back in PREVIEW is consumed by returning to SELECT. In SELECT, false is returned so the
        // fragment's caller handles it.
        if (this.mode == PreviewMode.PREVIEW) {
            switchMode(PreviewMode.SELECT);
            return true;
        }
        return false;
    }

    @Override
    public void onUriSelected(Uri uri) {
        // Selecting and changing a URI both go to the shared ImageSelector in the same way.
        ImageSelector.getInstance().select(uri);
    }

    @Override
    public void onPreviewPageSelected(int position) {
        // The pager position is converted with IndexConverter before the lookup, and onPageChanged
        // and onPageClicked use the same conversion.
        int index = IndexConverter.convert(position, Integer.MIN_VALUE);
        PosterData previewData = previewView.getPreviewData(index);
        previewView.setPreviewSource(previewData);
        previewView.notifySourceChanged();
    }

    @Override
    public void onEmpty() {
        switchMode(PreviewMode.SELECT);
    }

    @Override
    public void onUriChanged(Uri uri) {
        ImageSelector.getInstance().select(uri);
    }

    @Override
    public void onCurrentPageClicked(int position) {
        switchMode(PreviewMode.SELECT);
    }

    @Override
    public void onPageChanged(int position) {
        int index = IndexConverter.convert(position, Integer.MIN_VALUE);
        PosterData previewData = previewView.getPreviewData(index);
        // The pager gets the raw position, and only the previewView lookup uses the converted
        // index.
        pagerView.showPage(position);

        previewView.setPreviewSource(previewData);
        previewView.notifySourceChanged();
    }

    @Override
    public void onPageClicked(int position) {
        // 数据转换
        int index = IndexConverter.convert(position, Integer.MIN_VALUE);

        PosterData previewData = previewView.getPreviewData(index);

        // A tap shows the page and forces PREVIEW. Unlike onPageChanged, it replaces the
        // preview source without calling notifySourceChanged.
        pagerView.showPage(position);

        previewView.setPreviewSource(previewData);

        switchMode(PreviewMode.PREVIEW);
    }
}
