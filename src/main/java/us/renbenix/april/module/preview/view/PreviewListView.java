package us.renbenix.april.module.preview.view;

import us.renbenix.april.module.preview.model.PosterData;

/**
 * Preview list screen: poster model, load progress, error codes and an empty state.
 */
public interface PreviewListView extends PreviewBaseView {
	public void showModel(PosterData posterData);
	public void showProgress(int progress);
	public void showError(int errno);
    public boolean isLoading();
    public void showEmpty();
}
