/*
 * Fragment that shows a photo gallery above a free-layout preview list and opens an edit page when
 * a preview item is tapped. setupViews builds a FreePreviewPresenter, attaches this fragment to it
 * as its display view, and creates a FreePreviewHelper that owns the preview list and the stub.
 * The presenter then sends data back through addItem, updateItem and removeItem. Template choices
 * from the indicator go first to the presenter and then to the helper. Each navigation callback
 * picks a normal or reversed slide by the device's layout direction.
 */
package us.renbenix.april.module.preview.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import us.renbenix.april.appbase.fragment.ArgumentBundle;
import us.renbenix.april.appbase.fragment.BaseFragment;
import us.renbenix.april.appbase.glide.ImageSize;
import us.renbenix.april.appbase.utils.CollectionUtils;
import us.renbenix.april.appbase.util.DeviceUtils;
import us.renbenix.april.appbase.util.ViewLayoutUtils;
import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.ModuleCleaner;
import us.renbenix.april.module.R;
import us.renbenix.april.module.edit.view.EditView;
import us.renbenix.april.module.gallery.view.PreviewGalleryView;
import us.renbenix.april.module.gallery.view.widget.PreviewToolbar;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.FreePreviewData;
import us.renbenix.april.module.preview.adapter.PreviewItem;
import us.renbenix.april.module.preview.config.PreviewConfig;
import us.renbenix.april.module.preview.model.FreeData;
import us.renbenix.april.module.preview.model.PreviewBitmapLoader;
import us.renbenix.april.module.preview.presenter.FreePreviewPresenter;
import us.renbenix.april.module.preview.presenter.PreviewPresenter;
import us.renbenix.common.log.Logger;

public class FreePreviewModule extends BaseFragment implements View.OnClickListener, FreePreviewIndicator.FreeIndicatorListener, PreviewDisplayView {

    private PreviewGalleryView galleryView;
    private PreviewToolbar toolbar;

    private FreePreviewIndicator indicator;
    private FreePreviewView previewView;

    private PreviewPresenter presenter;

    private FreePreviewHelper helper;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, ArgumentBundle arguments) {
        View root = inflater.inflate(R.layout.preview_free_layout, container, false);

        bindViews(root);
        setupViews(root, arguments);

        return root;
    }

    @Override
    public void onNavigateBack() {
        super.onNavigateBack();

        // Returning to this page slides the root back in, using the reversed slide on RTL devices.
        if (DeviceUtils.isRtl()) {
            helper.showEnterRtl();
        } else {
            helper.showEnter();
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
    public void onNavigateNext() {
        // Hides the stub before leaving, then slides the root out and releases
        // PreviewBitmapLoader.
        helper.hideStub();

        if (DeviceUtils.isRtl()) {
            helper.showExitRtl();
        } else {
            helper.showExit();
        }
        PreviewBitmapLoader.release();
    }

    @Override
    public void onNavigateOut() {
        super.onNavigateOut();
    }

    /**
     * presenter and galleryView are created in onCreateView, so this relies on that view setup
     * having run.
     */
    @Override
    public void onDestroyView() {
        presenter.release();
        galleryView.release();
        ModuleCleaner.clear();
    }

    /**
     * Editing is allowed only while the fragment is active.
     */
    @Override
    public boolean isEditable() {
        return isActive();
    }

    @Override
    public void addItem(FreeData freeData) {
        helper.showSource(freeData);
        // A source with a title puts the indicator in TITLE state; any other source puts it in
        // TEMPLATE state.
        indicator.setIndicatorState(freeData.hasTitle() ? FreePreviewIndicator.IndicatorState.TITLE : FreePreviewIndicator.IndicatorState.TEMPLATE);
    }

    @Override
    public void updateItem(int pos, FreeData freeData) {
        helper.updateSource(pos, freeData);
        indicator.setIndicatorState(freeData.hasTitle() ? FreePreviewIndicator.IndicatorState.TITLE : FreePreviewIndicator.IndicatorState.TEMPLATE);
    }

    @Override
    public void removeItem(int removePos) {
        // The item at the removed index leaves the preview list.
        previewView.notifyItemRemoved(removePos);
    }

    @Override
    public void onTemplate(final LayoutDataMaker.LayoutType type) {
        Logger.debug("FreePreviewModule :onTemplate: template = " + type);
        // The presenter stores the new layout type before the helper tells the preview list that
        // the template changed.
        presenter.setTemplate(type);
        helper.notifyTemplateChanged();
    }

    public void onPreviewItemLongClick() {
        presenter.onItemLongClick();
    }

    /**
     * Called by the helper when an item is tapped. Builds the start and target rectangles for the
     * opening animation, loads a bitmap for the tapped layout and passes all of it to the edit
     * page.
     */
    public void onPreviewItemClick(PreviewItem previewItem, View animView, View reflectView, int pos) {
        LayoutDataMaker.LayoutType layoutType = presenter.getLayoutType();

        Rect srcRect = new Rect(animView.getLeft(), animView.getTop(), animView.getRight(), animView.getBottom());
        // srcRect starts as the item's bounds within its parent and is then shifted down by the
        // item's top edge on screen.
        srcRect.offset(0, ViewLayoutUtils.getScreenRect(animView).top);
        Rect dstRect = new Rect(0, 0, reflectView.getWidth(), reflectView.getHeight());
        // dstRect takes reflectView's size and is centred on srcRect. Example: srcRect
        // (100,300)-(300,500) has its centre at (200,400), so a 400x400 dstRect centred at
        // (200,200) moves by (0,200) to (0,200)-(400,600).
        dstRect.offset(srcRect.centerX() - dstRect.centerX(), srcRect.centerY() - dstRect.centerY());

        // Any failure, such as pos out of range or a load error, is logged and no edit page
        // opens.
        try {
            List<JigsawData> jigsawDatas = presenter.getJigsawDataList();
            JigsawData jigsawData = jigsawDatas.get(pos);
            // The decode size is read as a width at index 0 and a height at index 1 of the
            // returned array.
            int[] size = PreviewConfig.getPreviewSize(jigsawData.getWidth(), jigsawData.getHeight());
            PreviewBitmapLoader loader = new PreviewBitmapLoader(getModuleContext());
            Bitmap bitmap = loader.loadBitmap(new ImageSize(size[0], size[1]), jigsawData);

            FreePreviewData freePreviewData = new FreePreviewData();
            freePreviewData.setPosition(pos);
            freePreviewData.setLayoutType(layoutType);
            freePreviewData.setTargetRect(dstRect);
            freePreviewData.setAnimView(animView);
            freePreviewData.setBitmap(bitmap);
            freePreviewData.setJigsawData(jigsawData);
            freePreviewData.setJigsawDataList(jigsawDatas);
            freePreviewData.setPreviewItem(previewItem);

            openEditPage(freePreviewData);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void openEditPage(FreePreviewData freePreviewData) {
        // Pushes only while the fragment is active; otherwise the tap is dropped with no message.
        // The data travels in the bundle under a fixed string key.
        if (isActive()) {
            ArgumentBundle bundle = new ArgumentBundle();
            bundle.put("key_free_preview_to_edit", freePreviewData);
            EditView module = new EditView();
            getNavigator().push(module, bundle);
        }
    }

    private void bindViews(View view) {
        galleryView = ViewUtils.findView(view, R.id.preview_gallery);
        toolbar = ViewUtils.findView(galleryView, R.id.preview_toolbar);
        indicator = ViewUtils.findView(view, R.id.preview_indicator);
        previewView = ViewUtils.findView(view, R.id.preview_preview);
    }

    private void setupViews(View view, ArgumentBundle arguments) {
        // The presenter gets this fragment as its view before the helper is created and
        // initialised.
        presenter = new FreePreviewPresenter(getModuleContext());
        presenter.attachView(this);

        helper = new FreePreviewHelper(this);
        helper.init(view, arguments);

        toolbar.setNavigationOnClickListener(this);
        indicator.setOnIndicatorListener(this);

        galleryView.init();
        galleryView.setLimitSize(9);
        galleryView.loadImages();

        // The preview list's layout params come from PreviewConfig and replace those set in the
        // layout file.
        ViewLayoutUtils.applyParams(previewView, PreviewConfig.getPreviewParams());
    }

    @Override
    public void onClick(View v) {
        // When no layout data is left, the toolbar's navigation button finishes the navigator;
        // otherwise the presenter handles the back step. The null check skips finishing when no
        // navigator is available.
        if (CollectionUtils.isEmpty(presenter.getJigsawDataList())) {
            if (getNavigator() != null) getNavigator().finish();
        } else {
            presenter.onBack();
        }
    }

}
