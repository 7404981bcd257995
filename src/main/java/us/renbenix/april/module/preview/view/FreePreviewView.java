/*
 * A horizontal RecyclerView whose adapter reads the FreeData set through setPreviewSource. Each
 * item wraps a PreviewItemView in a padded frame. Taps and long presses go to the
 * PreviewItemListener with the item's current adapter position.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PreviewItem;
import us.renbenix.april.module.preview.model.FreeData;

/**
 * The row of free layout previews; a tap opens a layout in the editor.
 */
public class FreePreviewView extends RecyclerView {

    private FreeData freeData;
    private PreviewItem.PreviewItemListener listener;

    public FreePreviewView(Context context) {
        this(context, null);
    }

    public FreePreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(new PreviewAdapter());
    }

    public void setOnItemClickListener(PreviewItem.PreviewItemListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the source; the caller must call one of the notify methods for the list to show
     * it.
     */
    public void setPreviewSource(FreeData freeData) {
        this.freeData = freeData;
    }

    public void notifyDataChanged() {
        getAdapter().notifyDataSetChanged();
    }

    public void notifyItemChanged(int position) {
        getAdapter().notifyItemChanged(position);
    }

    public void notifyItemRemoved(int position) {
        getAdapter().notifyItemRemoved(position);
    }

    /** A new shape: the list starts over from its first layout. */
    public void onTemplateChanged() {
        // Scrolls before the full refresh, so the first layout of the new shape is in view.
        scrollToPosition(0);
        notifyDataChanged();
    }

    private class PreviewAdapter extends Adapter<PreviewItem> {

        @Override
        public int getItemCount() {
            // With no source the list is empty, so freeData is never read while null.
            return freeData == null ? 0 : freeData.getCount();
        }

        @Override
        public PreviewItem onCreateViewHolder(ViewGroup parent, int viewType) {
            FrameLayout frame = new FrameLayout(parent.getContext());
            int space = getResources().getDimensionPixelSize(R.dimen.poster_photo_space);
            frame.setPadding(space, space, space, space);
            // Width wraps and height fills the row, so PreviewItemView sets its width from the row
            // height and the layout's shape.
            frame.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            PreviewItemView layoutView = new PreviewItemView(parent.getContext());
            frame.addView(layoutView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new PreviewItem(frame, layoutView);
        }

        @Override
        public void onBindViewHolder(final PreviewItem holder, int position) {
            holder.layoutView.setData(freeData.get(position));
            // The listeners are set again on each bind and read the position from the holder at
            // tap time, so after removals they report the current index, not the one bound.
            holder.itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION means the item is being removed or the data set has just
                    // changed, so the tap is dropped.
                    if (listener != null && holder.getAdapterPosition() != NO_POSITION) {
                        listener.onItemClick(holder, holder.layoutView, holder.itemView, holder.getAdapterPosition());
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null && holder.getAdapterPosition() != NO_POSITION) {
                        listener.onItemLongClick(holder, holder.layoutView, holder.getAdapterPosition());
                        // Returning true consumes the long press; without a listener it returns
                        // false and the press is not consumed.
                        return true;
                    }
                    return false;
                }
            });
        }
    }
}
