/*
 * Listens to ImageSelector between attachView and release. Each selection event rebuilds a
 * FreeData from LayoutDataMaker and JigsawDataBuilder and hands it to the view. setTemplate
 * rebuilds in the new shape and asks the view to update each position.
 */
package us.renbenix.april.module.preview.presenter;

import android.content.Context;
import android.net.Uri;

import java.util.List;

import us.renbenix.april.module.common.cache.ImageSelector;
import us.renbenix.april.module.common.cache.RepositoryEvents;
import us.renbenix.april.module.jigsaw.JigsawDataBuilder;
import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.model.FreeData;
import us.renbenix.april.module.preview.view.PreviewDisplayView;

/**
 * The free layouts of LayoutDataMaker for the picked photos, in the chosen shape. Each selection
 * change rebuilds them; emptying the selection removes the shown previews one by one.
 */
public class FreePreviewPresenter extends PreviewPresenter implements ImageSelector.OnSelectionListener {

    private final Context context;
    private PreviewDisplayView view;
    /**
     * The shape is kept even with no view, so the next rebuild uses the last shape picked.
     */
    private LayoutDataMaker.LayoutType layoutType = LayoutDataMaker.LayoutType.SQUARE;
    private FreeData freeData = new FreeData(null);

    public FreePreviewPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(PreviewDisplayView view) {
        this.view = view;
        ImageSelector.getInstance().register(this);
    }

    @Override
    public void release() {
        ImageSelector.getInstance().unregister(this);
        view = null;
    }

    @Override
    public void onSelectionEvent(Object event) {
        // Events that come after release find no view and stop here; BigBitmapLoaded events are
        // also ignored, so only other events cause a rebuild.
        if (view == null || event instanceof RepositoryEvents.BigBitmapLoaded) {
            return;
        }
        List<Uri> uris = ImageSelector.getInstance().getSelectedUris();
        if (uris.isEmpty() && freeData.getCount() > 0) {
            // Removing from the last index down keeps the lower positions valid while the view is
            // told of each removal; for example, 3 layouts go as 2, 1, 0.
            for (int pos = freeData.getCount() - 1; pos >= 0; pos--) {
                freeData.getLayouts().remove(pos);
                view.removeItem(pos);
            }
        }
        rebuild(uris);
        view.addItem(freeData);
    }

    @Override
    public void setTemplate(LayoutDataMaker.LayoutType type) {
        layoutType = type;
        if (view == null) {
            return;
        }
        // Rebuilds from the current selection, so the new shape shows without waiting for a
        // selection event.
        rebuild(ImageSelector.getInstance().getSelectedUris());
        for (int pos = 0; pos < freeData.getCount(); pos++) {
            view.updateItem(pos, freeData);
        }
    }

    /** A long press changes nothing in the free preview. */
    @Override
    public void onItemLongClick() {
    }

    @Override
    public LayoutDataMaker.LayoutType getLayoutType() {
        return layoutType;
    }

    @Override
    public List<JigsawData> getJigsawDataList() {
        // Otherwise it returns the list held in freeData itself, so a caller's changes reach the
        // shown layouts.
        return freeData.getCount() == 0 ? null : freeData.getLayouts();
    }

    /** Back with previews shown drops the picked photos. */
    @Override
    public void onBack() {
        if (view != null && view.isEditable()) {
            ImageSelector.getInstance().clear();
        }
    }

    private void rebuild(List<Uri> uris) {
        if (uris.isEmpty()) {
            freeData = new FreeData(null);
            return;
        }
        // The number of layouts follows the number of photos, and the layouts are filled with the
        // URIs before being wrapped.
        List<JigsawData> layouts = LayoutDataMaker.makeLayouts(uris.size(), layoutType);
        JigsawDataBuilder.fillTemplates(layouts, uris, false, true);
        freeData = new FreeData(layouts);
    }
}
