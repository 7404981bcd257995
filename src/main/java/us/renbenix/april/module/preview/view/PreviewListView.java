package us.renbenix.april.module.preview.view;

import us.renbenix.april.module.preview.model.PosterData;

/**
 * Preview list screen: poster model, load progress, the picked count and an empty state.
 */
public interface PreviewListView extends PreviewBaseView {
	public void showModel(PosterData posterData);
	public void showProgress(int visibility);
	public void showCount(int count);
    public boolean isShowing();
    public void showEmpty();
}
