/*
 * A subclass such as FreePreviewPresenter starts listening in attachView and stops in release. The
 * other methods act on the view attached in between.
 */
package us.renbenix.april.module.preview.presenter;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.view.PreviewDisplayView;

/**
 * Drives a screen of layout previews for the picked photos.
 */
public abstract class PreviewPresenter {

    public abstract void attachView(PreviewDisplayView view);

    public abstract void release();

    /**
     * Sets the layout shape that the previews are built in.
     */
    public abstract void setTemplate(LayoutDataMaker.LayoutType type);

    /**
     * The free presenter does nothing here.
     */
    public abstract void onItemLongClick();

    public abstract LayoutDataMaker.LayoutType getLayoutType();

    /** The layouts shown, filled with the picked photos; null while nothing is picked. */
    public abstract List<JigsawData> getJigsawDataList();

    public abstract void onBack();
}
