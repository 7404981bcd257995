/*
 * Horizontal strip of poster thumbnails that shows a hint text in place of the list when there is
 * no data. The constructor inflates the layout and sets up a PreviewThumbAdapter with a horizontal
 * LinearLayoutManager and a PreviewItemAnimator. setPreviewSource switches between the hint and
 * the list and hands the data to the adapter. notifySourceChanged then scrolls to the data's
 * position and redraws. getPreviewData builds a new PosterData from the current data with a
 * different position.
 */
package us.renbenix.april.module.preview.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import us.renbenix.april.appbase.util.ViewUtils;
import us.renbenix.april.module.R;
import us.renbenix.april.module.preview.adapter.PreviewThumbAdapter;
import us.renbenix.april.module.preview.animator.PreviewItemAnimator;
import us.renbenix.april.module.preview.model.PosterData;
import us.renbenix.april.module.preview.model.PreviewMode;
import us.renbenix.april.module.view.recycler.DampRecyclerView;
import us.renbenix.common.log.Logger;

public class PosterPreviewView extends FrameLayout {
    private TextView toastView;

    private DampRecyclerView recyclerView;

    private PreviewThumbAdapter adapter;

    public PosterPreviewView(Context context) {
        this(context, null);
    }

    public PosterPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
        initRecycler();
    }

    private void initViews() {
        inflate(getContext(), R.layout.poster_preview_view, this);

        toastView = ViewUtils.findView(this, R.id.poster_preview_toast);
        recyclerView = ViewUtils.findView(this, R.id.poster_preview_recycler);
    }

    private void initRecycler() {
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        adapter = new PreviewThumbAdapter(getContext());

        // Fixed size tells RecyclerView that adapter changes do not change the list's own size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new PreviewItemAnimator());
    }

    public void setOnItemClickListener(PreviewThumbAdapter.ItemClickListener listener) {
        adapter.setOnItemClickListener(listener);
    }

    public void setPreviewMode(PreviewMode previewMode) {
        adapter.setPreviewMode(previewMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Visibility changes before the adapter gets the data. Nothing is redrawn until a notify call
     * runs.
     */
    public void setPreviewSource(PosterData posterData) {
        updateToast(posterData);
        adapter.setPosterData(posterData);
    }

    /**
     * Returns null when no data has been set. Otherwise it builds a new PosterData from the
     * current getData() with pos as its position, and the adapter keeps its own data unchanged.
     */
    public PosterData getPreviewData(int pos) {
        PosterData oldPosterData = adapter.getPosterData();

        if (oldPosterData == null) {
            return null;
        }

        return new PosterData(pos, oldPosterData.getData());
    }

    public int getCurrentPos() {
        return adapter.getCurrentPos();
    }

    public void notifySourceChanged() {
        PosterData posterData = adapter.getPosterData();

        // When no data has been set, the call is logged and both the scroll and the redraw are
        // skipped.
        if (posterData == null) {
            Logger.debug("PosterPreviewView :notifySourceChanged: posterData is null");
            return;
        }

        scrollToCenter(posterData.getPosition());
        adapter.notifyDataSetChanged();
    }

    /**
     * 滑动到中间
     */
    public void scrollToCenter(int pos) {
        // Offset that places an item of side itemSide in the middle of the screen. Example:
        // screen 1080, height 400, space 20 gives itemSide 360 and offset 540 - 180 = 360.
        // Position 0 keeps offset 0 so the first item stays at the start. The result depends on
        // the measured height.
        int itemSide = getMeasuredHeight() - ViewUtils.getInstance().getDimensionPixelSize(R.dimen.poster_photo_space) * 2;
        int offset = pos == 0 ? 0 : ViewUtils.getInstance().getScreenWidth() / 2 - itemSide / 2;

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only a LinearLayoutManager is scrolled. initRecycler always installs one, so any other
        // manager only appears if it is replaced later.
        if (layoutManager instanceof LinearLayoutManager) {
            ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(pos, offset);
        }
    }

    private void updateToast(PosterData posterData) {
        // Null or empty data shows the hint and hides the list. INVISIBLE keeps the list's space
        // in layout.
        boolean hasSource = posterData != null && !posterData.isEmpty();

        toastView.setVisibility(hasSource ? INVISIBLE : VISIBLE);
        recyclerView.setVisibility(hasSource ? VISIBLE : INVISIBLE);
    }

    /**
     * Puts size into the hint string's format argument. The call is skipped when toastView is
     * null.
     */
    public void setLimitSize(int size) {
        if (toastView != null) {
            toastView.setText(String.format(getContext().getResources().getString(R.string.poster_preview_toast), Integer.valueOf(size)));
        }
    }

}
