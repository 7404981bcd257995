/*
 * Marker type for the preview views; it adds nothing to BaseView.
 */
package us.renbenix.april.module.preview.view;

import us.renbenix.april.appbase.view.BaseView;

public interface PreviewBaseView extends BaseView {
}
