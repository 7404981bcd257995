/*
 * A screen is fed between attach and release.
 */
package us.renbenix.april.module.preview.controller;

import us.renbenix.april.module.preview.view.PreviewListView;

/**
 * Feeds a poster preview screen from the photo selection.
 */
public interface PreviewController {
    void attach(PreviewListView view);

    void release();
}
