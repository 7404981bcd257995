/*
 * A mutable holder that carries a tapped free layout from the preview to the layout editor. It
 * holds the layout itself and the list it came from, its shape and its position in the list. For
 * the enter animation it also holds the view to move, its bitmap and the target rect. The setters
 * only assign, with no checks, so the holder shares the caller's list, view and bitmap.
 */
package us.renbenix.april.module.preview;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

import java.util.List;

import us.renbenix.april.module.jigsaw.data.JigsawData;
import us.renbenix.april.module.layout.data.LayoutDataMaker;
import us.renbenix.april.module.preview.adapter.PreviewItem;

/**
 * The tapped free layout handed from the preview to the layout editor, with what its enter
 * animation needs.
 */
public class FreePreviewData {
    private int position;
    private LayoutDataMaker.LayoutType layoutType;
    private Rect targetRect;
    /**
     * Keeps a live view reference, which ties this holder to that screen for as long as it is
     * kept.
     */
    private View animView;
    private Bitmap bitmap;
    private JigsawData jigsawData;
    private List<JigsawData> jigsawDataList;
    private PreviewItem previewItem;

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLayoutType(LayoutDataMaker.LayoutType layoutType) {
        this.layoutType = layoutType;
    }

    public Rect getTargetRect() {
        return targetRect;
    }

    public void setTargetRect(Rect targetRect) {
        this.targetRect = targetRect;
    }

    public View getAnimView() {
        return animView;
    }

    public void setAnimView(View animView) {
        this.animView = animView;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public JigsawData getJigsawData() {
        return jigsawData;
    }

    public void setJigsawData(JigsawData jigsawData) {
        this.jigsawData = jigsawData;
    }

    public List<JigsawData> getJigsawDataList() {
        return jigsawDataList;
    }

    public void setJigsawDataList(List<JigsawData> jigsawDataList) {
        this.jigsawDataList = jigsawDataList;
    }

    public void setPreviewItem(PreviewItem previewItem) {
        this.previewItem = previewItem;
    }
}
