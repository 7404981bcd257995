/*
 * Hosts the poster preview screen: it inflates the layout, hands views and arguments to a
 * PreviewPresenter, and attaches itself to a PreviewControllerImpl. Its PreviewListView methods
 * (showCount, showProgress, showModel, showEmpty) forward to the presenter or to navigation.
 * Lifecycle hooks pick slide animations by layout direction, pause and resume the gallery, and
 * release the controller, the gallery and the bitmap loader. When IntentManager reports a poster
 * action, the root stays transparent behind a splash overlay until the first model or an empty
 * result arrives. The argument bundle's poster item sets the image limit and the data passed to
 * the editor.
 */
package us.renbenix.april.module.preview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.ViewLayoutUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.intent.IntentManager;
import us.renbenix.april.module.edit.view.PosterEditFragment;
import us.renbenix.april.module.gallery.view.PosterGalleryView;
import us.renbenix.april.module.poster.PosterItem;
import us.renbenix.april.module.preview.PreviewPosterBean;
import us.renbenix.april.module.preview.config.PreviewConfig;
import us.renbenix.april.module.preview.controller.PreviewController;
import us.renbenix.april.module.preview.controller.PreviewControllerImpl;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.model.PreviewBitmapLoader;
import us.renbenix.resource.poster.PGPosterAPI;
import us.renbenix.resource.poster.tag.PGPosterTag;

public class PosterPreviewFragment extends BaseFragment implements PreviewListView {

    /**
     * Both are created in initPresenter during onCreateView, so every lifecycle hook and view
     * callback below assumes onCreateView has already run.
     */
    private PreviewPresenter presenter;
    private PreviewController controller;

    private PosterGalleryView galleryView;
    private PosterPreviewView previewView;

    /** The splash overlay added to the container, until the first data shows. */
    protected View splashView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        View rootView = inflater.inflate(R.layout.preview_poster_layout, container, false);
        // Runs before initPresenter, whose gallery load and controller can lead to showModel or
        // showEmpty. Those calls remove the overlay only if splashView is already set, so
        // reversing the order could leave the splash on screen.
        showSplashTransition(rootView, container);
        bindPosterViews(rootView);
        // Must follow bindPosterViews, because initPresenter uses the galleryView and previewView
        // fields that it fills.
        initPresenter(rootView, arguments);
        return rootView;
    }

    /**
     * Runs only when an argument bundle exists. Reverse layout animates with slideIn, otherwise
     * slideOut; onExit uses the opposite pair and has no bundle check.
     */
    @Override
    public void onEnter() {
        super.onEnter();
        if (getArgumentBundle() != null) {
            if (DeviceUtils.isRtl()) {
                presenter.slideIn();
            } else {
                presenter.slideOut();
            }
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        if (DeviceUtils.isRtl()) {
            presenter.slideOut();
        } else {
            presenter.slideIn();
        }
    }

    @Override
    public void onVisible() {
        super.onVisible();
        // The gallery's resume and pause follow this screen's visibility, so the gallery only runs
        // while it can be seen.
        galleryView.resume();
    }

    @Override
    public void onInvisible() {
        super.onInvisible();
        galleryView.pause();
    }

    @Override
    public void onLeave() {
        // Leaving uses the reverse pair, with no bundle check, like onExit. The loader is released
        // after the animation starts.
        if (DeviceUtils.isRtl()) {
            presenter.slideOutReverse();
        } else {
            presenter.slideInReverse();
        }

        PreviewBitmapLoader.release();
    }

    @Override
    public boolean onBackPressed() {
        // True only when the presenter was in PREVIEW and switched back to SELECT; otherwise the
        // back press is not consumed here.
        return presenter.onBackPressed();
    }

    @Override
    public void onReturn() {
        super.onReturn();
        // Mirrors onLeave's direction choice and is guarded by the same bundle check as onEnter.
        if (getArgumentBundle() != null) {
            if (DeviceUtils.isRtl()) {
                presenter.slideInReverse();
            } else {
                presenter.slideOutReverse();
            }
        }
    }

    @Override
    public void onDestroy() {
        controller.release();
        galleryView.release();
    }

    @Override
    public boolean isShowing() {
        // The view counts as showing exactly while the fragment is active.
        return isActive();
    }

    @Override
    public void showCount(int count) {
        presenter.updateCount(count);
    }

    @Override
    public void showProgress(int visibility) {
        presenter.updateMenuVisibility(visibility);
    }

    @Override
    public void showModel(PosterData data) {
        // The data is set first, so the screen already holds content when the splash is removed
        // and the alpha is restored.
        presenter.setPreviewData(data);
        hideSplashTransition();
    }

    /**
     * With nothing to preview, the editor replaces this screen via replace instead of being
     * pushed on top.
     */
    @Override
    public void showEmpty() {
        hideSplashTransition();
        PosterEditFragment editFragment = new PosterEditFragment();
        getNavigator().replace(editFragment, null);
    }

    public void openEditor() {
        // Does nothing unless active. Unlike showEmpty, the editor is pushed on top, so going back
        // returns here.
        if (isActive()) {
            PreviewPosterBean previewPosterBean = getPreviewPosterBean();
            if (previewPosterBean != null) {
                ArgumentBundle bundle = new ArgumentBundle();
                bundle.put("key_poster_preview_to_edit", previewPosterBean);
                getNavigator().push(new PosterEditFragment(), bundle);
            } else {
                getNavigator().push(new PosterEditFragment(), null);
            }
        }
    }

    // 当前模板最大可以选择图片的数量
    protected int getMaxCount() {
        // Every path caps the result at 4. For example, a tag with maxCount 9 gives min(9, 4) = 4,
        // and maxCount 2 gives 2. No bundle, a missing key, a null item or poster, or an unknown
        // pid all give 4.
        ArgumentBundle bundle = getArgumentBundle();
        if (bundle != null && bundle.containsKey("key_poster_to_preview")) {
            PosterItem posterItem = (PosterItem) bundle.get("key_poster_to_preview");
            if (posterItem != null && posterItem.poster != null) {
                PGPosterTag posterTag = PGPosterAPI.getInstance().getPosterTag(posterItem.poster.pid);
                if (posterTag == null) {
                    return 4;
                }
                return Math.min(posterTag.maxCount, 4);
            }
            return 4;
        }
        return 4;
    }

    public PreviewPosterBean getPreviewPosterBean() {
        // Returns null when there is no bundle, the key is missing or the item is null.
        // posterItem.poster is assigned as is, even when null.
        ArgumentBundle bundle = getArgumentBundle();
        if (bundle != null && bundle.containsKey("key_poster_to_preview")) {
            PosterItem posterItem = (PosterItem) bundle.get("key_poster_to_preview");
            if (posterItem == null) {
                return null;
            }
            PreviewPosterBean previewPosterBean = new PreviewPosterBean();
            previewPosterBean.posterData = posterItem.poster;
            return previewPosterBean;

        }
        return null;
    }


    protected void showSplashTransition(View rootView, ViewGroup container) {
        // Without a poster action, nothing is added, the root stays opaque and splashView stays
        // null. The overlay goes into the container, not the root, so it stays visible while the
        // root is transparent. The plain splash is used before IntentManager is ready, and the
        // progress splash after.
        if (IntentManager.getInstance().isPosterAction()) {
            rootView.setAlpha(0.0f);
            if (!IntentManager.getInstance().isReady()) {
                container.addView(splashView = LayoutInflater.from(getHostContext()).inflate(R.layout.fragment_spalsh_transition, null));
            } else {
                container.addView(splashView = LayoutInflater.from(getHostContext()).inflate(R.layout.fragment_splash_transition_progress, null));
            }
        }
    }

    /**
     * The splash leaves and the screen shows; a later build of this screen gets the progress
     * splash.
     */
    protected void hideSplashTransition() {
        if (splashView != null) {
            ((ViewGroup) splashView.getParent()).removeView(splashView);
            splashView = null;
            // Undoes the zero alpha that showSplashTransition set on the root.
            getView().setAlpha(1.0f);
            IntentManager.getInstance().setReady(true);
        }
    }

    private void bindPosterViews(View rootView) {
        galleryView = ViewUtils.findView(rootView, R.id.poster_gallery);
        previewView = ViewUtils.findView(rootView, R.id.poster_preview);
    }

    private void initPresenter(View rootView, ArgumentBundle arguments) {
        // The limit is read before any view setup, and the same value goes to both the gallery and
        // previewView.
        int maxCount = getMaxCount();
        controller = new PreviewControllerImpl(getHostContext());
        controller.attach(this);
        // bindViews also puts the presenter in SELECT mode without animation, before the gallery
        // starts loading.
        presenter = new PreviewPresenter(this);
        presenter.bindViews(rootView, arguments);
        // Gallery View
        galleryView.init();
        // The limit is set between init and loading the images.
        galleryView.setLimitSize(maxCount);
        galleryView.loadImages();
        // previewView is sized from PreviewConfig before it gets its limit.
        ViewLayoutUtils.applySize(previewView, PreviewConfig.getPreviewSize());
        previewView.setLimitSize(maxCount);
    }

}
