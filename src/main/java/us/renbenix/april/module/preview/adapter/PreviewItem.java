/*
 * A RecyclerView holder that keeps the drawn layout view next to its row view. It also declares
 * the listener through which a tap reports the holder, the view to animate, a reflect view and the
 * position, and a long press reports the holder, view and position.
 */
package us.renbenix.april.module.preview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import us.renbenix.april.module.preview.view.PreviewItemView;

/**
 * One free layout preview in the list: the drawn layout (the view that animates into the editor)
 * inside its frame.
 */
public class PreviewItem extends RecyclerView.ViewHolder {

    public interface PreviewItemListener {
        void onItemClick(PreviewItem previewItem, View animView, View reflectView, int pos);

        void onItemLongClick(PreviewItem previewItem, View animView, int pos);
    }

    public final PreviewItemView layoutView;

    public PreviewItem(View itemView, PreviewItemView layoutView) {
        super(itemView);
        this.layoutView = layoutView;
    }
}
