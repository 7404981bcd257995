/*
 * Gallery page that pairs one picked photo with a bundled default image and then opens the edit
 * page. onCreateView stores the root, its context and the arguments. bindViews then finds the
 * gallery and toolbar and calls setupViews, which picks the default image. It uses a transparent
 * variant when the argument bundle holds a Template whose key matches one of two fixed keys, and a
 * centre image otherwise. Every selection writes to the ImageSelector singleton, so the picks are
 * held outside this fragment, and the same argument bundle is pushed on to EditPageFragment.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.FragmentNavigator;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.common.cache.ImageItem;
import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.edit.view.EditPageFragment;
import us.renbenix.april.module.gallery.view.HepingGalleryView;
import us.renbenix.april.module.puzzletogether.model.Template;
import us.renbenix.april.module.image.BitmapShareUtils;

public class HepingGalleryModule extends BaseFragment {

    private View rootView;
    private Toolbar toolbar;

    private HepingGalleryView galleryView;

    private ImageSelector imageSelector;

    private Context context;

    private Uri defaultUri;
    private Bitmap defaultBitmap;

    private ArgumentBundle bundle;

    /**
     * Template keys that switch the default image to the transparent variant.
     */
    private final String transparentKeyA = "april-cjH52";
    private final String transparentKeyB = "april-cjH53";

    /**
     * Number of selection slots: the picked photo plus the default image. The same value is passed
     * to the gallery as its limit.
     */
    private int maxSelectCount = 2;

    private void bindViews() {
        galleryView = ViewUtils.findView(rootView, R.id.heping_gallery_view);
        toolbar = ViewUtils.findView(galleryView, R.id.poster_toolbar);

        setupViews();
    }

    private void setupViews() {
        // Needs context and bundle, so this must run after onCreateView has stored both. The
        // centre drawable is replaced only for the two transparent keys.
        defaultUri = BitmapShareUtils.getResourceUri(context, R.drawable.heping_default_center);

        Object puzzleTogetherBean = this.bundle.get("puzzle_together_bean");
        if (puzzleTogetherBean instanceof Template) {
            Template template = (Template) puzzleTogetherBean;
            String key = template.getKey();

            if (transparentKeyA.equals(key) || transparentKeyB.equals(key)) {
                defaultUri = BitmapShareUtils.getResourceUri(context, R.drawable.heping_default_trans);
            }
        }

        // Decoded once here and reused for every selection.
        defaultBitmap = BitmapShareUtils.decodeBitmap(context, defaultUri);
        imageSelector = ImageSelector.getInstance();

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNavigator().goBack();
            }
        });
        toolbar.setNavigationIcon(ViewUtils.getInstance().getTintedDrawable(R.drawable.common_back_btn, R.color.heping_toolbar_selector_light));

        galleryView.setImageSelectedListener(new HepingGalleryView.OnImageSelectedListener() {
            @Override
            public void onImageSelected(Uri uri, Bitmap bitmap) {
                // Example: with 2 URIs selected and a new photo picked, the list is cleared and
                // refilled as [photo, default]. Picking the photo already at index 0 leaves the
                // list unchanged. With any other count the pair is appended without clearing. The
                // edit page opens in every case.
                List<Uri> list = ImageSelector.getInstance().getSelectedUris();
                if (list.size() == maxSelectCount) {//已经选满2张了，只替换一张
                    if (!uri.equals(list.get(0))) {//防止两次添加
                        imageSelector.clear();
                        imageSelector.add(new ImageItem(uri, bitmap));
                        imageSelector.add(new ImageItem(defaultUri, defaultBitmap));
                    }
                } else {
                    imageSelector.add(new ImageItem(uri, bitmap));
                    imageSelector.add(new ImageItem(defaultUri, defaultBitmap));
                }
                openEditPage();
            }
        });

        galleryView.init();
        galleryView.setLimitSize(maxSelectCount);
        galleryView.loadImages();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        rootView = inflater.inflate(R.layout.heping_gallery_layout, container, false);
        // The context comes from the inflated view; setupViews and the navigate-in and
        // navigate-out slides use it later.
        context = rootView.getContext();
        bundle = arguments;
        bindViews();

        return rootView;
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();

        if (DeviceUtils.isRtl()) {
            FragmentNavigator.slideInReverse(getModuleContext(), getRootView());
        } else {
            FragmentNavigator.slideIn(getModuleContext(), getRootView());
        }
    }

    @Override
    public void onNavigateNext() {
        if (DeviceUtils.isRtl()) {
            FragmentNavigator.slideOutReverse(getModuleContext(), getRootView());
        } else {
            FragmentNavigator.slideOut(getModuleContext(), getRootView());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        galleryView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        galleryView.pause();
    }

    @Override
    public void onNavigateIn() {
        super.onNavigateIn();

        if (DeviceUtils.isRtl()) {
            // Uses the opposite slide pair to onNavigateBack: slideIn on RTL devices and
            // slideInReverse otherwise. onNavigateOut mirrors this.
            FragmentNavigator.slideIn(context, getRootView());
        } else {
            FragmentNavigator.slideInReverse(context, getRootView());
        }
    }

    @Override
    public void onNavigateOut() {
        super.onNavigateOut();

        if (DeviceUtils.isRtl()) {
            FragmentNavigator.slideOut(context, getRootView());
        } else {
            FragmentNavigator.slideOutReverse(context, getRootView());
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        galleryView.release();
    }

    /**
     * Passes the argument bundle as it came in, including any template. The picked images are kept
     * in ImageSelector, not in the bundle.
     */
    private void openEditPage() {
        EditPageFragment editPageFragment = new EditPageFragment();
        getNavigator().push(editPageFragment, bundle);
    }

}
