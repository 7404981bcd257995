/*
 * Callback pair bracketing one photo-swap drag: start, then end.
 */
package us.renbenix.april.module.jigsaw.gesture.swap;

/**
 * Told when the user starts dragging one photo onto another and when the drag ends.
 */
public interface SwapListener {
    void onSwapStart();

    void onSwapEnd();
}
