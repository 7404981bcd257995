/*
 * Turns touches on a jigsaw into focus changes and photo swaps. A gesture starts at the group
 * under the finger. Moving past the touch slop from a photo turns it into a swap, which notifies
 * the swap and poster filter listeners at start and end; releasing over another photo exchanges
 * the two pictures. A gesture that never moves far enough is a tap, which toggles focus on the one
 * focused cell; clearing focus reports the photo that lost it.
 */
package us.renbenix.april.module.jigsaw.tableview;

import android.content.Context;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import us.renbenix.april.module.jigsaw.data.item.PhotoItemData;
import us.renbenix.april.module.jigsaw.gesture.swap.SwapListener;
import us.renbenix.april.module.jigsaw.view.JigsawItemGroup;

/**
 * A table view the user touches: a tap focuses a photo, dragging a photo onto another swaps them.
 */
public class JigsawTouchTableView extends JigsawAnimationPhotoTableView {

    public interface FocusQuitListener {
        void onQuit(Uri focusedPhotoKey);
    }

    /**
     * While true, the table takes every touch away from its children.
     */
    private boolean touchEnabled = true;
    private JigsawItemGroup currentGroup;
    private JigsawItemGroup downGroup;
    private boolean swapping;
    private float downX;
    private float downY;
    private SwapListener swapListener;
    private FocusQuitListener focusQuitListener;

    public JigsawTouchTableView(Context context) {
        super(context);
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    public void setOnSwapListener(SwapListener swapListener) {
        this.swapListener = swapListener;
    }

    public void setFocusQuitListener(FocusQuitListener focusQuitListener) {
        this.focusQuitListener = focusQuitListener;
    }

    public JigsawItemGroup getCurrentJigsawViewGroup() {
        return currentGroup;
    }

    public void setCurrentJigsawViewGroup(JigsawItemGroup group) {
        if (currentGroup == group) {
            return;
        }
        JigsawItemGroup old = currentGroup;
        if (old != null) {
            old.setItemFocused(false);
        }
        currentGroup = group;
        if (group != null) {
            group.setItemFocused(true);
        } else if (focusQuitListener != null && old.getJigsawItemData() instanceof PhotoItemData) {
            focusQuitListener.onQuit(((PhotoItemData) old.getJigsawItemData()).getUri());
        }
    }

    public void resetFocus() {
        setCurrentJigsawViewGroup(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true sends every gesture to onTouchEvent, so child views receive no touches
        // while touch is enabled.
        return touchEnabled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downGroup = findGroup(downX, downY);
                swapping = false;
                // Claiming the down event keeps the rest of the gesture coming here. A down
                // outside every group still counts and gives a null downGroup.
                return true;
            case MotionEvent.ACTION_MOVE:
                float slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                // Only a drag that starts on a photo can become a swap. With a slop of 24 px, a
                // move of 10 and 20 px (about 22.4) is still a tap, while 18 and 18 px (about
                // 25.5) starts a swap; once started, it stays on until the gesture ends.
                if (!swapping && isPhoto(downGroup) && Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    swapping = true;
                    if (swapListener != null) {
                        swapListener.onSwapStart();
                    }
                    if (posterFilterListener != null) {
                        posterFilterListener.onShow();
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (swapping) {
                    JigsawItemGroup target = findGroup(event.getX(), event.getY());
                    // Dropping on the starting cell, on a non-photo or on empty space swaps
                    // nothing, but the swap still ends.
                    if (isPhoto(target) && target != downGroup) {
                        swapPhotos(downGroup, target);
                    }
                    endSwap();
                } else {
                    // A tap toggles focus: a photo that isn't focused gains it, while tapping the
                    // focused photo, a non-photo or empty space clears it.
                    setCurrentJigsawViewGroup(isPhoto(downGroup) && downGroup != currentGroup ? downGroup : null);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled drag closes the listeners' swap state without exchanging photos and
                // leaves focus as it was.
                if (swapping) {
                    endSwap();
                }
                return true;
            default:
                return true;
        }
    }

    private void endSwap() {
        swapping = false;
        if (swapListener != null) {
            swapListener.onSwapEnd();
        }
        if (posterFilterListener != null) {
            posterFilterListener.onHide();
        }
    }

    private static boolean isPhoto(JigsawItemGroup group) {
        return group != null && group.getJigsawItemData() instanceof PhotoItemData;
    }

    /**
     * The two photo items exchange their photos; each cell keeps its place and its item id.
     */
    protected void swapPhotos(JigsawItemGroup from, JigsawItemGroup to) {
        PhotoItemData a = (PhotoItemData) from.getJigsawItemData();
        PhotoItemData b = (PhotoItemData) to.getJigsawItemData();
        Uri uri = a.getUri();
        a.setUri(b.getUri());
        b.setUri(uri);
        // Both matrices are cleared, so neither photo keeps the transform that was set for the
        // other picture.
        a.setMatrix(null);
        b.setMatrix(null);
        // Needs a jigsaw on show, since only showJigsaw sets viewMaker; only the two affected
        // groups are rebound.
        viewMaker.bind(from);
        viewMaker.bind(to);
    }
}
